/*
 * Decodes constants from ConfigStrings once, when the class is first initialized, in a fixed order
 * inside one static block. Five of the decoded values are stored in public final tag fields that
 * other code reads directly. Each tag is assigned right after its own decode call returns.
 */
package ad.sdk.internal;

public class StringConstants {
    static {
        String tmp = ConfigStrings.decode(ConfigStrings.encodedConstant1);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant2);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant3);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant4);

        tmp = ConfigStrings.decode(ConfigStrings.encodedPrimaryTag);

        // Final fields assigned in the static block are set exactly once. If a decode call throws,
        // initialization fails: the first use gets ExceptionInInitializerError and later uses get
        // NoClassDefFoundError.
        tagPrimary = tmp;
        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant5);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant6);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant7);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant8);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant9);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant10);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant11);

        tmp = ConfigStrings.decode(ConfigStrings.encodedSecondaryTag);

        tagSecondary = tmp;

        tmp = ConfigStrings.decode(ConfigStrings.encodedTertiaryTag);

        tagTertiary = tmp;

        tmp = ConfigStrings.decode(ConfigStrings.encodedQuaternaryTag);

        tagQuaternary = tmp;

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant12);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant13);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant14);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant15);

        tmp = ConfigStrings.decode(ConfigStrings.encodedQuinaryTag);

        tagQuinary = tmp;

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant16);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant17);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant18);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant19);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant20);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant21);

        tmp = ConfigStrings.decode(ConfigStrings.encodedConstant22);
    }

    public static final String tagPrimary;
    public static final String tagSecondary;
    public static final String tagTertiary;
    public static final String tagQuaternary;
    public static final String tagQuinary;

    /**
     * version is a compile-time constant, so code reading it gets 1 inlined and does not run the
     * static block.
     */
    public static final int version = 0x01;

    public StringConstants() {

    }
}

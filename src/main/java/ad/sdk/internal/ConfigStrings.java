/*
 * Holds the SDK's named string constants and decode, which returns whatever string it is given.
 */
package ad.sdk.internal;

/**
 * The SDK's table of hidden strings: each one is empty, and decode hands back what it is given.
 */
public final class ConfigStrings {
    /**
     * As static final String fields with literal values, these are compile-time constants: javac
     * copies each value into every class that reads it, so a change here reaches a caller only
     * when that caller is recompiled too.
     */
    public static final String CERT_CHAIN_KEY = "";
    public static final String CERT_EXTRA_KEY = "";
    public static final String CERT_TIME_KEY = "";
    public static final String CERT_TOKEN_KEY = "";
    public static final String CERT_VERSION_KEY = "";
    public static final String INTERFACE_DESCRIPTOR = "";
    /**
     * CaptchaBase passes decode(SDK_VERSION) to its ReportSession, so the text written here is
     * exactly what that session receives.
     */
    public static final String SDK_VERSION = "";
    public static final String SERVICE_ACTION = "";
    public static final String SERVICE_CLASS = "";
    public static final String SERVICE_PACKAGE = "";
    /**
     * These names are used as they stand; decode gives each one back unchanged, so a reader gets
     * exactly the literal written here.
     */
    public static final String encodedConstant1 = "";
    public static final String encodedConstant2 = "";
    public static final String encodedConstant3 = "";
    public static final String encodedConstant4 = "";
    public static final String encodedConstant5 = "";
    public static final String encodedConstant6 = "";
    public static final String encodedConstant7 = "";
    public static final String encodedConstant8 = "";
    public static final String encodedConstant9 = "";
    public static final String encodedConstant10 = "";
    public static final String encodedConstant11 = "";
    public static final String encodedConstant12 = "";
    public static final String encodedConstant13 = "";
    public static final String encodedConstant14 = "";
    public static final String encodedConstant15 = "";
    public static final String encodedConstant16 = "";
    public static final String encodedConstant17 = "";
    public static final String encodedConstant18 = "";
    public static final String encodedConstant19 = "";
    public static final String encodedConstant20 = "";
    public static final String encodedConstant21 = "";
    public static final String encodedConstant22 = "";
    /**
     * Like the numbered constants above, none of these is read in this file; whatever reads them
     * gets the literal as written.
     */
    public static final String encodedPattern0 = "";
    public static final String encodedPattern1 = "";
    public static final String encodedPattern2 = "";
    public static final String encodedPattern3 = "";
    public static final String encodedPattern4 = "";
    public static final String encodedPattern5 = "";
    public static final String encodedPattern6 = "";
    public static final String encodedPattern7 = "";
    public static final String encodedPattern8 = "";
    public static final String encodedPattern9 = "";
    public static final String encodedPattern10 = "";
    public static final String encodedPattern11 = "";
    public static final String encodedPattern12 = "";
    public static final String encodedPattern13 = "";
    public static final String encodedPattern14 = "";
    public static final String encodedPattern15 = "";
    public static final String encodedPattern16 = "";
    public static final String encodedPattern17 = "";
    public static final String encodedPattern18 = "";
    public static final String encodedPattern19 = "";
    public static final String encodedPattern20 = "";
    public static final String encodedPrimaryGroupKey = "";
    public static final String encodedSecondaryGroupKey = "";
    public static final String encodedPrimaryTag = "";
    public static final String encodedSecondaryTag = "";
    public static final String encodedTertiaryTag = "";
    public static final String encodedQuaternaryTag = "";
    public static final String encodedQuinaryTag = "";
    public static final String encodedStackMarker = "";

    /**
     * Returns the same reference it receives, with no copy or check: a null argument gives null,
     * and decode(SDK_VERSION) == SDK_VERSION holds.
     */
    public static String decode(String encoded) {
        return encoded;
    }
}

/*
 * Builds two static lookup tables when the class loads, both keyed by the same two decoded group
 * names. One maps each name to a set of strings and the other maps it to an integer code.
 */
package ad.sdk.internal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigTable {
    public static Map<String, Integer> groupCodes = new HashMap<String, Integer>();
    public static Map<String, Set<String>> groupSets = new HashMap<String, Set<String>>();

    static {
        Set<String> primaryGroup = new HashSet<>();

        primaryGroup.add("");

        groupSets.put(ConfigStrings.decode(ConfigStrings.encodedPrimaryGroupKey), primaryGroup);

        Set<String> secondaryGroup = new HashSet<>();

        secondaryGroup.add("");
        secondaryGroup.add("");
        secondaryGroup.add("");
        secondaryGroup.add("");
        secondaryGroup.add("");
        secondaryGroup.add("");

        groupSets.put(ConfigStrings.decode(ConfigStrings.encodedSecondaryGroupKey), secondaryGroup);

        // The codes are stored under the same decoded keys as the sets, so a name found in
        // groupSets also finds its code in groupCodes.
        groupCodes.put(ConfigStrings.decode(ConfigStrings.encodedPrimaryGroupKey), 105118);
        groupCodes.put(ConfigStrings.decode(ConfigStrings.encodedSecondaryGroupKey), 105178);
    }

    public ConfigTable() {

    }
}

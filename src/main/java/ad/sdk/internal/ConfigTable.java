package ad.sdk.internal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigTable {
    public static Map<String, Integer> groupCodes = new HashMap<String, Integer>();
    public static Map<String, Set<String>> groupSets = new HashMap<String, Set<String>>();

    static {
        Set<String> s0 = new HashSet<>();

        s0.add("");

        groupSets.put(ConfigStrings.decode(ConfigStrings.encodedPrimaryGroupKey), s0);

        Set<String> s1 = new HashSet<>();

        s1.add("");
        s1.add("");
        s1.add("");
        s1.add("");
        s1.add("");
        s1.add("");

        groupSets.put(ConfigStrings.decode(ConfigStrings.encodedSecondaryGroupKey), s1);

        groupCodes.put(ConfigStrings.decode(ConfigStrings.encodedPrimaryGroupKey), 105118);
        groupCodes.put(ConfigStrings.decode(ConfigStrings.encodedSecondaryGroupKey), 105178);
    }

    public ConfigTable() {

    }
}

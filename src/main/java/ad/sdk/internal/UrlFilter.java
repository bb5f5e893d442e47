/*
 * Removes from a caller's set every string in which any of a fixed list of regular expressions
 * finds a match. The pattern texts are decoded once when the class loads. They are compiled on the
 * first removeBlocked call under the class lock and cached in a volatile array, leaving out any
 * that fail to compile.
 */
package ad.sdk.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlFilter {
    public static void  removeBlocked(Set<String> filters) {
        Iterator<String> it = null;

        Pattern[] patterns = null;

        // Compiling under the class lock means concurrent first calls compile only once; the local
        // copy lets matching run outside the lock.
        synchronized (UrlFilter.class) {
            if (compiledPatterns == null) {
                String[] tmp = patternStrings;

                int size = tmp.length;
                // The array's length, equal to the number of pattern texts, sets the loop bound;
                // the array is then replaced by only the patterns that compiled.
                compiledPatterns = new Pattern[size];

                ArrayList<Pattern> arr = new ArrayList<>();

                for (int i = 0; i < compiledPatterns.length; ++i) {
                    try {
                        // Catching Throwable skips a pattern that fails to compile, such as one
                        // raising PatternSyntaxException, so one bad entry does not disable the
                        // rest.
                        arr.add(Pattern.compile(tmp[i]));
                    } catch (Throwable ex) {
                    }
                }

                compiledPatterns = arr.toArray(new Pattern[]{});
            }

            patterns = compiledPatterns;
        }

        // The set is changed in place through its iterator, so it must support Iterator.remove; an
        // immutable set throws UnsupportedOperationException.
        it = filters.iterator();

        while (it.hasNext()) {
            String filter = it.next();

            for (Pattern pattern : patterns) {

                // find() matches anywhere in the string, not only the whole string. The break
                // stops at the first matching pattern, since the element is already removed.
                if (pattern.matcher(filter).find()) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public static final String[] patternStrings;

    static {
        // Holds exactly 21 texts, indices 0 to 20, which set the size of the compiled cache.
        String[] tmp = new String[21];

        tmp[0] = ConfigStrings.decode(ConfigStrings.encodedPattern0);
        tmp[1] = ConfigStrings.decode(ConfigStrings.encodedPattern1);
        tmp[2] = ConfigStrings.decode(ConfigStrings.encodedPattern2);
        tmp[3] = ConfigStrings.decode(ConfigStrings.encodedPattern3);
        tmp[4] = ConfigStrings.decode(ConfigStrings.encodedPattern4);
        tmp[5] = ConfigStrings.decode(ConfigStrings.encodedPattern5);
        tmp[6] = ConfigStrings.decode(ConfigStrings.encodedPattern6);
        tmp[7] = ConfigStrings.decode(ConfigStrings.encodedPattern7);
        tmp[8] = ConfigStrings.decode(ConfigStrings.encodedPattern8);
        tmp[9] = ConfigStrings.decode(ConfigStrings.encodedPattern9);
        tmp[10] = ConfigStrings.decode(ConfigStrings.encodedPattern10);

        tmp[11] = ConfigStrings.decode(ConfigStrings.encodedPattern11);
        tmp[12] = ConfigStrings.decode(ConfigStrings.encodedPattern12);
        tmp[13] = ConfigStrings.decode(ConfigStrings.encodedPattern13);
        tmp[14] = ConfigStrings.decode(ConfigStrings.encodedPattern14);
        tmp[15] = ConfigStrings.decode(ConfigStrings.encodedPattern15);

        tmp[16] = ConfigStrings.decode(ConfigStrings.encodedPattern16);
        tmp[17] = ConfigStrings.decode(ConfigStrings.encodedPattern17);
        tmp[18] = ConfigStrings.decode(ConfigStrings.encodedPattern18);
        tmp[19] = ConfigStrings.decode(ConfigStrings.encodedPattern19);
        tmp[20] = ConfigStrings.decode(ConfigStrings.encodedPattern20);

        patternStrings = tmp;

        ConfigStrings.decode(ConfigStrings.encodedPattern0);
        ConfigStrings.decode(ConfigStrings.encodedPattern1);
        ConfigStrings.decode(ConfigStrings.encodedPattern2);
        ConfigStrings.decode(ConfigStrings.encodedPattern3);
        ConfigStrings.decode(ConfigStrings.encodedPattern4);

        ConfigStrings.decode(ConfigStrings.encodedPattern5);
        ConfigStrings.decode(ConfigStrings.encodedPattern6);
        ConfigStrings.decode(ConfigStrings.encodedPattern7);

        ConfigStrings.decode(ConfigStrings.encodedPattern9);

        ConfigStrings.decode(ConfigStrings.encodedPattern16);
        ConfigStrings.decode(ConfigStrings.encodedPattern17);
        ConfigStrings.decode(ConfigStrings.encodedPattern18);
        ConfigStrings.decode(ConfigStrings.encodedPattern19);
        ConfigStrings.decode(ConfigStrings.encodedPattern20);
    }

    /**
     * Stays null until the first removeBlocked call; volatile makes the published array visible to
     * other threads.
     */
    public static volatile Pattern[] compiledPatterns = null;
}

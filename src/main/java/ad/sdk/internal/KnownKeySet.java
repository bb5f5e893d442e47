/*
 * A shared set of keys that keeps insertion order when iterated and is not synchronized.
 */
package ad.sdk.internal;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 已知键的有序集合。
 */
public class KnownKeySet {
    public static final Set<String> KNOWN_KEYS = new LinkedHashSet<>();
}

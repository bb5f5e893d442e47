package ad.sdk.internal;

import com.sdk.engine.util.TextEncoder;

/**
 * Appends one escaped header field and its separator; a null field leaves its place empty.
 */
public final class HeaderJoiner {
    public static StringBuilder appendField(String value, StringBuilder builder, char separator) {
        return builder.append(TextEncoder.encode(value)).append(separator);
    }
}

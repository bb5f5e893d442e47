/*
 * Appends two strings to a builder supplied by the caller, which keeps any earlier content, and
 * returns the whole builder's text.
 */
package ad.sdk.internal;

/**
 * 将两个字符串追加到一个字符串构建器中，并返回构建结果。
 */
public final class StringAppendUtil {
    public static String appendAll(StringBuilder builder, String part1, String part2) {
        builder.append(part1);
        builder.append(part2);
        return builder.toString();
    }
}

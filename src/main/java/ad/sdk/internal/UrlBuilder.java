package ad.sdk.internal;

/**
 * Starts a builder for a string put together from parts.
 */
public final class UrlBuilder {
    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first == null ? "" : first);
    }
}

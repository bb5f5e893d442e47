package net;

/** Builds request URLs on the server base URL. */
public class UrlUtil {

    /**
     * Joins base and path. An absolute path keeps its path and query and takes its scheme and host
     * from base, so every URL the code names reaches the configured server.
     */
    public static String join(String base, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "" : path.substring(slash);
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (!path.isEmpty() && !path.startsWith("/")) {
            path = "/" + path;
        }
        return base + path;
    }
}

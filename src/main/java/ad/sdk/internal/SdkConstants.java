package ad.sdk.internal;

/**
 * Hosts, environments and name of the crash-report and hidden SDK setup in BuglyInitializer. Like
 * the host aliases that select them, their values are not part of this code, so each one is empty.
 */
public final class SdkConstants {
    public static final String ALPHA_URL = "";
    public static final String BETA_URL = "";
    public static final String GAMMA_URL = "";
    public static final String DELTA_URL = "";
    public static final String INIT_URL = "";
    public static final String SDK_NAME = "";
    public static final String ALPHA_ENV = "";
    public static final String BETA_ENV = "";
    public static final String GAMMA_ENV = "";
    public static final String DELTA_ENV = "";
    public static final String DEFAULT_ENV = "";
    public static final String DELTA_ALIAS = "";
}

package ad.sdk.internal;

/**
 * Hosts, environments and name of the crash-report and hidden SDK setup in BuglyInitializer: each
 * one is empty, as are the host aliases that select them.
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

package ad.sdk.internal;

/**
 * What BuglyInitializer.init is given: the host alias, the app id and the listener that gets the
 * hidden SDK's callbacks.
 */
public class InitParams {
    public String host;
    public String appId;
    public Object listener;
}

/*
 * Holds the report SDK's settings as final fields, filled once from a Builder. Each setter stores
 * one value and returns the builder for chaining. build copies all seven values into a new config,
 * so later setter calls change only configs built afterwards.
 */
package report;

import android.content.Context;

/**
 * Settings of the report SDK, built with {@link Builder}.
 */
public class ReportConfig {
    public final Context context;
    public final String userAgent;
    public final String deviceId;
    public final boolean enabled;
    public final boolean preinstalled;
    public final ReportCallback callback;
    public final boolean debug;

    private ReportConfig(Builder builder) {
        this.context = builder.context;
        this.userAgent = builder.userAgent;
        this.deviceId = builder.deviceId;
        this.enabled = builder.enabled;
        this.preinstalled = builder.preinstalled;
        this.callback = builder.callback;
        this.debug = builder.debug;
    }

    /**
     * Only the context is required. Unset values stay null or false, so a config is disabled, not
     * preinstalled and not in debug unless set.
     */
    public static class Builder {
        private final Context context;
        private String userAgent;
        private String deviceId;
        private boolean enabled;
        private boolean preinstalled;
        private ReportCallback callback;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setPreinstalled(boolean preinstalled) {
            this.preinstalled = preinstalled;
            return this;
        }

        public Builder setCallback(ReportCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * The builder may be reused; each call gives a separate config.
         */
        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}

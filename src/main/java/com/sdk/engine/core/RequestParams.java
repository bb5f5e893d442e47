package com.sdk.engine.core;

import java.util.Map;

/**
 * Inputs of a request: the context and the engine's config options.
 */
public class RequestParams {
    private final SdkContext context;
    private final Map<String, Object> config;

    public RequestParams(SdkContext context, Map<String, Object> config) {
        this.context = context;
        this.config = config;
    }

    public SdkContext getContext() {
        return context;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}

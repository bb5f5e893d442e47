package com.sdk.engine.header;

import java.util.UUID;

/**
 * A request header that renders itself as text.
 */
public abstract class BaseHeader {
    public abstract String buildHeader();

    /**
     * A new id for the session a header opens.
     */
    public String createSessionId() {
        return UUID.randomUUID().toString();
    }
}

package com.sdk.engine.report.device;

/**
 * Extra text a caller adds to the request header.
 */
public class HeaderExtras {
    private final String header;

    public HeaderExtras(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}

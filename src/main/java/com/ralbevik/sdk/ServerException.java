package com.ralbevik.sdk;

/**
 * A refused server request, carrying the server's error code.
 */
public class ServerException extends Exception {
    public final String code;

    public ServerException(String code, String message) {
        super(message);
        this.code = code;
    }
}

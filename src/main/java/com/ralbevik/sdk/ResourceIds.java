/*
 * Holds one fixed Android resource id in resId.
 */
package com.ralbevik.sdk;

public final class ResourceIds {
    public static final int resId;
    static {
        resId = 2131755297;
    }
}

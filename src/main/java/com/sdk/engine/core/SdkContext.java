package com.sdk.engine.core;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The app context as the engine sees it.
 */
public class SdkContext extends ContextWrapper {
    public SdkContext(Context base) {
        super(base);
    }
}

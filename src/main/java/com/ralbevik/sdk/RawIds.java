package com.ralbevik.sdk;

import com.ralbevik.balls.R;

/**
 * Raw resource ids, each the {@code R} constant of its resource.
 */
public final class RawIds {

    public static final int config = R.raw.config;

    private RawIds() {
    }
}

package com.ralbevik.sdk;

import com.ralbevik.balls.R;

/**
 * Boolean resource ids, each the {@code R} constant of its resource.
 */
public final class BoolRes {

    public static final int use_out_channel = R.bool.use_out_channel;

    private BoolRes() {
    }
}

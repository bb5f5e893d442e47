package com.ralbevik.sdk;

import com.ralbevik.balls.R;

/**
 * Colour resource ids, each the {@code R} constant of its resource.
 */
public final class ColorRes {

    public static final int highlight = R.color.highlight;

    private ColorRes() {
    }
}

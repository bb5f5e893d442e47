package com.ralbevik.sdk;

import android.content.Context;

/**
 * The game's native ad view: the native_ad layout, a white panel, so the dark channel logos are
 * used. Its close button is IdRes.nativeClose (also IdRes.clearButton).
 */
class SimpleNativeAdView extends NativeAdView {

    SimpleNativeAdView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.nativeAd;
    }

    @Override
    protected boolean isLightStyle() {
        return false;
    }
}

package com.ralbevik.sdk.tx;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A three-column grid of withdrawal amounts that does not scroll.
 */
public class WithdrawalLayoutManager extends GridLayoutManager {

    public WithdrawalLayoutManager(Activity activity) {
        super(activity, 3);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}

package com.ralbevik.sdk.tx;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevik.sdk.IdRes;
import com.ralbevik.sdk.RewardDialogs;
import com.ralbevik.sdk.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * S7's earn-more button: a rewarded video, then the reward's result dialog with its native ad.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalRewardAdTest {

    @Test
    public void watchedVideoShowsRewardResultWithNativeAd() {
        Ui.startSdksAndLogIn();
        WithdrawalActivity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        screen.findViewById(IdRes.get_more_coin).performClick();
        Ui.watchAd();

        RewardDialogs.RewardResultDialog result = Ui.shown(RewardDialogs.RewardResultDialog.class);
        ViewGroup nativeAd = result.findViewById(IdRes.nativeAdContainer);
        Ui.await(() -> nativeAd.getChildCount() > 0);
        assertEquals("csj AD", ((TextView) result.findViewById(IdRes.titleText)).getText().toString());
    }
}

/*
 * Opens WithdrawalRecordActivity after Ui.startSdksAndLogIn and waits until its loading view is
 * gone, which happens on both success and failure of the fetch. One case first creates a
 * withdrawal through CoinSdk and expects one row showing the amount and the payment method. The
 * other expects an empty list both with no records and after a forced server failure.
 */
package com.ralbevik.sdk.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.sdk.IdRes;
import com.ralbevik.sdk.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import callback.ApiCallback;
import error.ApiError;
import gameserver.GameServer;

/**
 * The record screen lists the server's withdrawals; with none, or when the fetch fails, the
 * loading view goes and the list stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalRecordActivityTest {

    @Before
    public void setUp() {
        Ui.startSdksAndLogIn();
    }

    private RecyclerView open() {
        WithdrawalRecordActivity screen = Robolectric.buildActivity(WithdrawalRecordActivity.class).setup().get();
        View loading = screen.findViewById(IdRes.loadingView);
        // The loading view going away marks the end of the fetch, whether or not it succeeded.
        Ui.await(() -> loading.getVisibility() == View.GONE);
        return screen.findViewById(IdRes.recyclerView);
    }

    @Test
    public void listsTheWithdrawals() {
        boolean[] done = new boolean[1];
        // Creates one server withdrawal; done becomes true only on a true response, so an error
        // leaves the wait below to time out.
        CoinSdk.getInstance().requestWithdraw("W001", 0, new ApiCallback<Boolean>() {
            public void onResponse(Boolean ok) {
                done[0] = ok;
            }

            public void onResponseBody(String body) {
            }

            public void onError(ApiError error) {
            }
        });
        Ui.await(() -> done[0]);
        RecyclerView list = open();
        assertEquals(1, list.getAdapter().getItemCount());
        // Rows exist only after layout, and withText searches them.
        Ui.layOut(list);
        assertNotNull(Ui.withText(list, "0.3元"));
        assertNotNull(Ui.withText(list, "微信"));
    }

    @Test
    public void emptyOrFailedFetchLeavesEmptyList() {
        assertEquals(0, open().getAdapter().getItemCount());
        // The next single request to the records path fails, so the second open takes the failure
        // branch.
        GameServer.failNext("/api/v1/withdraw/records", 1);
        assertEquals(0, open().getAdapter().getItemCount());
    }
}

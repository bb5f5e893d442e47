/*
 * Each case logs a fresh GameServer user in through Ui.startSdksAndLogIn and then opens
 * WithdrawalActivity. open waits for the three goods to load and lays the grid out so its rows
 * exist. withdraw selects a good by its amount text and then presses the withdraw button. Outcomes
 * are read from dialogs, toasts, GameServer's record count and ReportManager's events.
 */
package com.ralbevik.sdk.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fun.report.sdk.ReportManager;
import com.ralbevik.sdk.BaseDialog;
import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.IdRes;
import com.ralbevik.sdk.StringIds;
import com.ralbevik.sdk.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * The withdrawal screen shows the balance, the goods and the QQ; a withdrawal is checked
 * against the balance and the stock, and an affordable one is paid after a reward ad.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {
    /**
     * Set by open and used by withdraw, so open must run first in each case.
     */
    private WithdrawalActivity screen;
    private RecyclerView grid;

    @Before
    public void setUp() {
        Ui.startSdksAndLogIn();
    }

    private void open() {
        screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        grid = screen.findViewById(IdRes.coin_recycler_view);
        // The goods arrive from the server after setup, hence the wait for all three.
        Ui.await(() -> grid.getAdapter().getItemCount() == 3);
        // Without a layout pass the RecyclerView creates no rows, and withText would find nothing.
        Ui.layOut(grid);
    }

    private void withdraw(String amount) {
        // Selecting the good must come before the button, which acts on the current selection.
        Ui.withText(grid, amount).performClick();
        screen.findViewById(IdRes.withdrawal_coin).performClick();
    }

    @Test
    public void showsBalanceGoodsAndQqAndRefusesTooLittleBalance() {
        open();
        // A fresh user starts with 50 coins.
        assertEquals("50", ((TextView) screen.findViewById(IdRes.total)).getText().toString());
        TextView qq = screen.findViewById(IdRes.qq_tv);
        // The QQ number arrives later than the balance, so its text is awaited.
        Ui.await(() -> qq.getText().toString().contains("123456789"));
        qq.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping copies only the number, not the surrounding text.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        withdraw("1元");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseDialog && dialog.isShowing());
        assertNotNull(Ui.withText(dialog.getWindow().getDecorView(),
                screen.getString(StringIds.withdrawal_balance_not_enough, "1")));
        // A refused withdrawal makes no server record.
        assertEquals(0, GameServer.getRecordCount());
    }

    @Test
    public void affordableWithdrawalIsPaidAfterRewardAd() {
        open();
        withdraw("0.3元");
        // Payment starts only after the reward ad's dialog has been closed.
        Ui.watchAd();
        // The result dialog signals that the server has written the record.
        Ui.await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        assertEquals(1, GameServer.getRecordCount());
        assertTrue(ReportManager.getInstance().getEvents().contains("tx_1"));
    }

    @Test
    public void soldOutLargerAmountSwitchesToOneInStock() {
        // With 100000 coins the 5 yuan good is affordable, so its sold-out stock is what stops it.
        GameServer.setCoins(100000);
        GameRewardManager.getInstance().fetchUserState();
        // The balance the withdrawal checks: coinBalanceLive stops taking posts in this JVM once
        // an earlier test ends with a postValue still queued.
        Ui.await(() -> GameRewardManager.getInstance().getCoinBalance() == 100000L);
        open();
        withdraw("5元");
        assertEquals(screen.getString(StringIds.withdrawal_switch_amount), ShadowToast.getTextOfLatestToast());
        // Laid out again so that the rows show the new selection.
        Ui.layOut(grid);
        assertTrue(Ui.withText(grid, "0.3元").isSelected());
    }
}

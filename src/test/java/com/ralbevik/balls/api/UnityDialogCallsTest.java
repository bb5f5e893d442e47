/*
 * Drives the dialogs the game opens through UnityRequest and checks what each one pays or reports.
 * Each test opens a fresh game screen and clears the recorded messages, so checks on
 * UnityPlayer.sent see only that test's messages. Dialogs are found with Ui.shown, and the rows of
 * their lists are laid out before they are read.
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.IdRes;
import com.ralbevik.sdk.NewCash;
import com.ralbevik.sdk.RewardDialogs;
import com.ralbevik.sdk.StringIds;
import com.ralbevik.sdk.Ui;
import com.ralbevik.sdk.tx.FakeRewardWithdrawalDialog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import util.PreferenceStore;

/**
 * The game's dialog calls from the game screen: the new-user cash plan, the reward dialogs, the
 * exchange dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityDialogCallsTest {
    /**
     * Game screen opened in setUp, used for string lookups and for the preference store.
     */
    private UnityPlayerActivity game;

    @Before
    public void setUp() {
        game = Ui.startGame();
        // Drops the messages sent while the game started, so a contains check cannot match one of
        // them.
        UnityPlayer.sent.clear();
    }

    /**
     * A RecyclerView creates its row views only during layout, so layOut runs before getChildAt.
     * The index counts attached views and matches the adapter position only while the list is
     * unscrolled.
     */
    private View row(int index, RecyclerView list) {
        Ui.layOut(list);
        return list.getChildAt(index);
    }

    @Test
    public void newUserCashPaysTheReachedLoginTaskOnce() {
        UnityRequest.showNewUserCash();
        NewCash.CashDialog dialog = Ui.shown(NewCash.CashDialog.class);
        RecyclerView tasks = dialog.findViewById(IdRes.taskList);

        // The second task has not been reached, so its button only shows the not-started toast.
        row(1, tasks).findViewById(IdRes.task1Button).performClick();
        assertEquals(game.getString(StringIds.taskNotStarted), ShadowToast.getTextOfLatestToast());

        View claim = row(0, tasks).findViewById(IdRes.task1Button);
        // The second click checks that a reached task pays only once: both the stored amount and
        // the shown text end at 160.
        claim.performClick();
        claim.performClick();
        // Moves the main looper two seconds ahead so that delayed work posted by the claim runs
        // before the amount is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(160, PreferenceStore.of(game).getInt("KEY_NEW_CASH_AMOUNT"));
        assertEquals("160", ((TextView) dialog.findViewById(IdRes.amountText)).getText().toString());
    }

    @Test
    public void rewardPromptClosedWithoutRewardSendsZero() {
        UnityRequest.showRewardDialog();
        // Closing the prompt before any ad is watched reports "0" to GameRoot.
        Ui.tap(Ui.shown(RewardDialogs.PromptDialog.class), "关闭");
        assertTrue(UnityPlayer.sent.contains(new UnityPlayer.Message("GameRoot", "OnCloseRewardDialog", "0")));
    }

    @Test
    public void watchedRewardIsShownAndClaimedOnClose() {
        UnityRequest.showRewardDialog();
        Ui.shown(RewardDialogs.PromptDialog.class).findViewById(IdRes.watchAdButton).performClick();
        Ui.watchAd();
        RewardDialogs.RewardResultDialog result = Ui.shown(RewardDialogs.RewardResultDialog.class);
        // The balance is read while the result dialog is still open, so the +100 checked below
        // must come from closing it.
        long coins = GameRewardManager.getInstance().getCoinBalance();
        // Back closes the result dialog. That pays the 100 coins and sends "100" to the game.
        result.onBackPressed();
        assertFalse(result.isShowing());
        assertTrue(UnityPlayer.sent.contains(new UnityPlayer.Message("GameRoot", "OnCloseRewardDialog", "100")));
        assertEquals(coins + 100, GameRewardManager.getInstance().getCoinBalance());
    }

    @Test
    public void exchangeDialogOnlyTellsWhatIsMissing() {
        UnityRequest.showExchangePage(500);
        FakeRewardWithdrawalDialog dialog = Ui.shown(FakeRewardWithdrawalDialog.class);
        assertEquals("500", ((TextView) dialog.findViewById(IdRes.amountText)).getText().toString());
        RecyclerView amounts = dialog.findViewById(IdRes.recyclerView);
        // The amount list fills asynchronously, so the test waits for its single item before
        // tapping it.
        Ui.await(() -> amounts.getAdapter().getItemCount() == 1);
        row(0, amounts).performClick();
        dialog.findViewById(IdRes.withdrawButton).performClick();
        // The tip is formatted with 7 and 0. No record reaches the server, and the dialog stays
        // open for another choice.
        assertEquals(game.getString(StringIds.withdrawRequirementTip, 7, 0), ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameServer.getRecordCount());
        assertTrue(dialog.isShowing());
    }
}

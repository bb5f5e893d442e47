/*
 * Checks the UnityRequest calls that go to the game server and reads each answer from the messages
 * recorded in UnityPlayer.sent. Every test starts from a reset server, an empty message list, an
 * initialised reward manager and a wxLogin whose answer must be ",玩家1". reply waits for a message
 * to a given object and method, returns the latest such message and clears the list, so the next
 * reply cannot pick up an older answer.
 */
package com.ralbevik.balls.api;

import static callback.Replies.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.GoodsRepository;
import com.ralbevik.sdk.StringIds;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's calls that reach the server (balances, sign-in and red packets, withdrawals, ranking),
 * made as the game's scripts make them, with the replies read from what was sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityRequestServerTest {
    /**
     * Application context, used for init and for the expected error strings.
     */
    private Application app;

    @Before
    public void setUp() {
        GameServer.ensureStarted();
        // Resets the server data to its start values. The fixed numbers below, such as 5000 coins
        // and 50 in amount, rely on this.
        GameServer.reset();
        UnityPlayer.sent.clear();
        app = RuntimeEnvironment.getApplication();
        GameRewardManager.getInstance().init(app);
        // The one-element array lets the callback store the answer, because a lambda may capture
        // only effectively final locals.
        String[] user = new String[1];
        UnityRequest.wxLogin(info -> user[0] = info);
        // Blocks until the login callback has run; the callback text is then compared in full.
        waitFor(() -> user[0] != null);
        assertEquals(",玩家1", user[0]);
    }

    /** The last message that the game object got through the method, waiting for it. */
    private static String reply(String gameObject, String method) {
        waitFor(() -> UnityPlayer.sent.stream().anyMatch(m -> m.gameObject().equals(gameObject) && m.method().equals(method)));
        // When several matching messages arrived, the loop keeps the last one.
        String last = null;
        for (UnityPlayer.Message m : UnityPlayer.sent) {
            if (m.gameObject().equals(gameObject) && m.method().equals(method)) last = m.message();
        }
        // The whole list is cleared, so messages for other objects that arrived before this call
        // are dropped as well.
        UnityPlayer.sent.clear();
        return last;
    }

    @Test
    public void balancesFollowTheServer() {
        assertTrue(UnityRequest.getWxLogin());
        assertEquals("5000", UnityRequest.getCoins());
        assertEquals("50", UnityRequest.getAmount());
        GameServer.setCoins(7000);
        // queryGoldCoin refreshes asynchronously, so the new balance is waited for instead of
        // asserted at once.
        UnityRequest.queryGoldCoin();
        waitFor(() -> UnityRequest.getCoins().equals("7000"));
    }

    @Test
    public void signInOncePerDay() {
        UnityRequest.doSign("SignPanel");
        // The first sign-in answers "true" and a second one on the same day answers "false".
        assertEquals("true", reply("SignPanel", "onDoSignCallBack"));
        UnityRequest.doSign("SignPanel");
        assertEquals("false", reply("SignPanel", "onDoSignCallBack"));
        // The listener is set before the reward call so that the change is sent to RedPanel.
        UnityRequest.setRedPacketChangeListener("RedPanel");
        UnityRequest.getSignReward(1);
        assertTrue(reply("RedPanel", "onRedPacketChangeCallBack").contains("\"number\":50"));
    }

    @Test
    public void withdrawalCodesAreCheckedAndRecorded() throws Exception {
        // One string carries the game object and the withdrawal code, joined by a comma.
        UnityRequest.wxtx("TxPanel,W001");
        assertEquals("suss", reply("TxPanel", "onTXCallBack"));
        // Coins drop from 5000 to 2000, so W001 costs 3000 coins. Its record below shows 0.30 in
        // money.
        assertEquals(2000, GameServer.getCoins());
        // Repeating W001 is refused as restricted and W003 as unavailable. Only the first success
        // is recorded, hence one record.
        UnityRequest.wxtx("TxPanel,W001");
        assertEquals(app.getString(StringIds.exchangeRestricted), reply("TxPanel", "onTXCallBack"));
        UnityRequest.wxtx("TxPanel,W003");
        assertEquals(app.getString(StringIds.exchangeUnavailable), reply("TxPanel", "onTXCallBack"));
        UnityRequest.getTxRecord("TxPanel");
        JSONArray records = new JSONObject(reply("TxPanel", "onRecordCallBack")).getJSONArray("TxRecord");
        assertEquals(1, records.length());
        assertEquals("0.30", records.getJSONObject(0).getString("Money"));
        UnityRequest.getTaskState("TxPanel");
        JSONArray tasks = new JSONObject(reply("TxPanel", "onTaskCallBack")).getJSONArray("TxTask");
        assertEquals("W001", tasks.getJSONObject(0).getString("Code"));
    }

    @Test
    public void withdrawingEverythingNeedsCoins() {
        UnityRequest.wxtxAll("TxPanel");
        assertEquals("suss", reply("TxPanel", "onTXCallBack"));
        assertEquals(50, GameServer.getRedPacket());
        // A second withdraw-all right after the first is refused as restricted.
        UnityRequest.wxtxAll("TxPanel");
        assertEquals(app.getString(StringIds.exchangeRestricted), reply("TxPanel", "onTXCallBack"));
    }

    /** The OnCanWithdrawalChange push follows the goods list as well as the coins. */
    @Test
    public void canWithdrawalFollowsTheGoodsList() {
        // init gets a plain activity. After it, GameRoot receives OnCanWithdrawalChange pushes.
        UnityRequest.init(Robolectric.buildActivity(Activity.class).setup().get());
        // A null goods list pushes "0". Refreshing the list from the server pushes "0.3".
        GoodsRepository.INSTANCE.getGoodsListLiveData().setValue(null);
        assertEquals("0", reply("GameRoot", "OnCanWithdrawalChange"));
        GoodsRepository.INSTANCE.refreshGoods();
        assertEquals("0.3", reply("GameRoot", "OnCanWithdrawalChange"));
    }

    @Test
    public void rankingAndBroadcastsComeFromTheServer() throws Exception {
        // A withdrawal is made first so that ranking and broadcasts have an entry. Its reply is
        // read only to wait for it and clear the list.
        UnityRequest.wxtx("TxPanel,W001");
        reply("TxPanel", "onTXCallBack");
        UnityRequest.getRanking("RankPanel");
        // The player who withdrew is first in the ranking, and the broadcast carries the 0.30
        // amount.
        assertEquals("玩家1", new JSONArray(reply("RankPanel", "onRankingCallback")).getJSONObject(0).getString("nickname"));
        UnityRequest.queryBroadcasts("BroadcastPanel");
        assertTrue(reply("BroadcastPanel", "onResponseBody").contains("0.30"));
    }
}

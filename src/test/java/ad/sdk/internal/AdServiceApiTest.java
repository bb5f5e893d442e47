/*
 * Drives the reward SDK end to end through CoinSdk against a local game server. Each test begins
 * from a reset server and runs init to register callbacks that collect ad source lists, app type
 * and status events, and global errors. Most tests log in before calling the API under test.
 * Replies collects one callback's response or error, and waitFor lets replies that arrive later be
 * checked.
 */
package ad.sdk.internal;

import static callback.Replies.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import callback.AppTypeListener;
import callback.Replies;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.redpacket.Ranking;
import com.lucky.coin.sdk.redpacket.RedPacketReward;
import com.lucky.coin.sdk.redpacket.SignTaskResult;

import error.ApiError;
import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.AdTaskRequest;
import model.AdTaskResponse;
import model.AppType;
import model.ServiceChannel;
import model.StatusType;
import model.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import redpacket.RedPacketApi;
import redpacket.RedPacketRequest;
import user.UserInfoApi;

/** The reward SDK's inside, started by its front CoinSdk, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceApiTest {
    private final List<List<String>> adSourceLists = new ArrayList<>();
    private final List<Object> appTypes = new ArrayList<>();
    private final List<ApiError> globalErrors = new ArrayList<>();

    @Before
    public void setUp() {
        GameServer.ensureStarted();
        // Runs before every test, so server-side changes of one test, such as the coins paid, do
        // not carry into the next.
        GameServer.reset();
        // retryCount is static, so it must be cleared or a count left by an earlier test would
        // carry over.
        AdServiceApi.retryCount = 0;
    }

    /**
     * Not called from setUp, so a test can queue server failures first; those failures then hit
     * the requests init sends.
     */
    private void init() {
        Application app = RuntimeEnvironment.getApplication();
        CoinSdk.getInstance().init(app, new CoinSdk.Config.Builder().setAppId("test")
                .setStringListCallback(adSourceLists::add)
                .setGlobalErrorCallback(globalErrors::add)
                .setAppTypeListener(new AppTypeListener() {
                    @Override
                    public void onAppType(AppType appType) {
                        appTypes.add(appType);
                    }

                    @Override
                    public void onStatus(StatusType statusType) {
                        appTypes.add(statusType);
                    }
                }).build());
    }

    /**
     * Goes through UserInfoApi, which logs in first when there is no token, so the SDK holds a
     * token afterwards.
     */
    private UserInfo login() {
        Replies<UserInfo> replies = new Replies<>();
        UserInfoApi.fetchUserInfo(replies);
        return replies.await().response;
    }

    @Test
    public void loginKeepsTokenAndHandsOnProfileAndAdSources() {
        init();
        assertFalse(CoinSdk.getInstance().isLoggedIn());
        UserInfo user = login();
        assertEquals(5000, user.coins);
        assertEquals("user-1", user.uuid);
        assertTrue(CoinSdk.getInstance().isLoggedIn());
        // one list from init, one from the login reply
        assertEquals(2, adSourceLists.size());
    }

    @Test
    public void appTypeQueryRetriesAfterServerError() {
        // One failure is queued for the app type query before init sends it.
        GameServer.failNext("/api/v1/users/dt", 1);
        init();
        waitFor(() -> globalErrors.size() == 1);
        assertEquals("500", globalErrors.get(0).code);
        assertTrue(appTypes.isEmpty());
        // Advancing the main looper by 10 seconds lets the delayed retry run; before that no app
        // type has arrived.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> appTypes.size() == 2);
        assertEquals(AppType.N, CoinSdk.getInstance().getAppType());
        // Index 1 holds the status because onAppType adds first and onStatus second.
        assertEquals(StatusType.Y, appTypes.get(1));
        assertFalse(CoinSdk.getInstance().isFakeRewardOpen());
    }

    @Test
    public void rewardClaimSendsViewCountersAndPays() throws Exception {
        init();
        login();
        AdTaskRequest.RewardTaskRequest request = new AdTaskRequest.RewardTaskRequest();
        request.taskCode = "VC0002";
        request.viewType = "CONTINUE_VIEW";
        request.continueViewCount = 2;
        request.directViewCount = 1;
        Replies<AdTaskResponse> replies = new Replies<>();
        CoinSdk.getInstance().fetchReward(request, replies);
        AdTaskResponse response = replies.await().response;
        assertEquals(100, response.coins);
        assertEquals(100, response.amount);
        // The user starts at 5000 coins, so a 100-coin reward gives 5100.
        assertEquals(5100, GameServer.getCoins());
        // Checks how the request fields are renamed in the body the server received.
        JSONObject sent = GameServer.getLastBody("/api/v1/task/adar");
        assertEquals("CONTINUE_VIEW", sent.getString("caseType"));
        assertEquals(2, sent.getInt("continueViewContinueShowNum"));
        assertEquals(1, sent.getInt("directViewShowNum"));
        assertEquals("VC0002", sent.getString("taskCode"));
    }

    @Test
    public void serviceContactIsReadForTheChannel() {
        init();
        // A one-element array lets the lambda write the result despite the effectively-final rule.
        String[] qq = new String[1];
        CoinSdk.getInstance().setNameListener(ServiceChannel.OUT, contact -> qq[0] = contact);
        waitFor(() -> qq[0] != null);
        assertEquals("987654321", qq[0]);
    }

    @Test
    public void serviceContactServerErrorAnswersEmpty() {
        GameServer.failNext("/config/customer_service.json", 1);
        init();
        String[] qq = new String[1];
        CoinSdk.getInstance().setNameListener(ServiceChannel.DEFAULT, contact -> qq[0] = contact);
        waitFor(() -> qq[0] != null);
        // A failed contact read still answers, with an empty string, so the listener is called
        // either way.
        assertEquals("", qq[0]);
    }

    @Test
    public void redPacketRepliesAreParsedByTheirHandlers() {
        init();
        login();
        RedPacketRequest request = new RedPacketRequest();
        request.code = "NF0001";
        Replies<RedPacketReward> reward = new Replies<>();
        RedPacketApi.getReward(request, reward);
        assertEquals(30, reward.await().response.number);
        assertTrue(reward.response.success);
        Replies<SignTaskResult> task = new Replies<>();
        RedPacketApi.fetchSignTask(task);
        assertEquals(7, task.await().response.tasks.size());
        assertEquals("第1天", task.response.tasks.get(0).title);
        Replies<List<Ranking>> ranking = new Replies<>();
        // The size 99 only goes into the request body; the check reads the first entry's amount.
        RedPacketApi.queryRanking(99, ranking);
        assertEquals(30, ranking.await().response.get(0).amount);
    }

    @Test
    public void callWithoutTokenFailsAsAuthFailure() {
        init();
        Replies<UserInfo> replies = new Replies<>();
        // Calls CoinSdk directly, skipping the login in UserInfoApi, so no token is sent.
        CoinSdk.getInstance().fetchUserInfo(replies);
        assertNull(replies.await().response);
        assertTrue(replies.error.isAuthFail());
        // The same failure also reaches the global error callback registered in init.
        assertTrue(globalErrors.contains(replies.error));
    }
}

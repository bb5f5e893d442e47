/*
 * Tests that a reward claim waits for its captcha, and that each way the captcha can end still
 * sends the claim to the local game server with an error code: timing out, the page closing, or
 * the dialog being cancelled. setUp starts and resets that server, inits the SDK and builds a live
 * activity to host the captcha dialog. sentClaim reads back the last body posted to the claim
 * endpoint, and Replies.await drives the main looper until the callback answers. So each test
 * starts the captcha, ends it, waits, and then checks the posted JSON.
 */
package ad.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import callback.Replies;

import com.lucky.coin.sdk.CoinSdk;

import gameserver.GameServer;

import java.time.Duration;

import model.AdTaskRequest;
import model.AdTaskResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sensor captcha of a reward claim: timeout, cancel and the page's close end the captcha and
 * send the claim with their error code.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    private Activity activity;
    /**
     * Collects the claim's answer; await returns once a body or an error has arrived, which shows
     * the claim was posted.
     */
    private final Replies<AdTaskResponse> replies = new Replies<>();

    @Before
    public void setUp() {
        GameServer.ensureStarted();
        // Reset after ensureStarted so a body left from an earlier test can't satisfy sentClaim,
        // since the timeout test first expects no claim at all.
        GameServer.reset();
        // Init must come before fetchReward and before building a presenter, because both work
        // through the SDK instance.
        CoinSdk.getInstance().init(RuntimeEnvironment.getApplication(), new CoinSdk.Config.Builder().setAppId("test").build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only the request id is filled in; the tests look only at the captcha fields of the posted
     * body.
     */
    private static AdTaskRequest.RewardTaskRequest claim() {
        AdTaskRequest.RewardTaskRequest request = new AdTaskRequest.RewardTaskRequest();
        request.requestId = "req-1";
        return request;
    }

    private static JSONObject sentClaim() {
        return GameServer.getLastBody("/api/v1/task/adar");
    }

    @Test
    public void claimAfterVerifyAskedWaitsForTheCaptchaUntilItsTimeout() throws Exception {
        // The server's vcVerify flag: reportAdTask keeps it under a blank key that the app-type
        // query of the init also writes, so it is set once that query has answered.
        Replies.waitFor(() -> AppPrefs.getInstance().prefs.contains(""));
        // Written only after the wait, so the init's own write to the same key can't replace this
        // value.
        AppPrefs.getInstance().prefs.edit().putBoolean("", true).commit();
        CoinSdk.getInstance().fetchReward(claim(), replies);
        // Moves the main clock to one second short of the timeout; the captcha is still open, so
        // nothing has been posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ServerConfig.connectTimeoutMs - 1000));
        assertEquals(null, sentClaim());

        // The last second reaches connectTimeoutMs, so the captcha gives up and the claim goes out
        // with vcSuccess false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        replies.await();
        assertFalse(sentClaim().getBoolean("vcSuccess"));
        assertEquals("3003", sentClaim().getString("vcErrCode"));
    }

    @Test
    public void pageCloseSendsTheClaimWithItsCode() throws Exception {
        CaptchaPresenter presenter = new CaptchaPresenter(activity, claim(), replies);
        // Takes the object that the dialog's WebView exposes to page script, so the test can call
        // it the way the page would.
        JsBridge bridge = (JsBridge) shadowOf(presenter.dialog.webView).getJavascriptInterface("JsBridge");

        // Pins the value start returns for these arguments before the page closes.
        assertEquals(2, bridge.start(20, 3));

        // A close from the page must both post the claim and dismiss the dialog; both are checked
        // below.
        bridge.close("{}");
        replies.await();
        assertEquals("2113", sentClaim().getString("vcErrCode"));
        assertFalse(presenter.dialog.isShowing());
    }

    @Test
    public void cancellingTheDialogSendsTheClaimWithItsCode() throws Exception {
        // Cancels the dialog itself, with no page call, which takes the cancel path.
        new CaptchaPresenter(activity, claim(), replies).dialog.cancel();
        replies.await();
        assertEquals("1001", sentClaim().getString("vcErrCode"));
    }
}

/*
 * Tests ForbiddenRegistry, the static registry that inits the ad networks, loads and shows ads,
 * and applies bans and filters. setUp snapshots the registry's static state and tearDown restores
 * it, so bans, filters and listeners set in one test can't leak into the next. The init helper
 * passes an event adapter that appends a short text for each report to reports. load and servedBy
 * run a load to the end on the main looper and name the network that filled a slot. So a test can
 * set a ban or filter and then see which network serves next, or whether the load fails.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ads.AdCallbackAdapter;

/**
 * The ad control's bans and the registry's rules: banned networks and slots, the event filter,
 * networks the config keeps from starting, a repeated init, event reports, and the init listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ForbiddenRegistryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> reports = new ArrayList<>();
    /**
     * Registry state taken before setUp's init and restored after each test.
     */
    private ForbiddenRegistry.Snapshot saved;

    @Before
    public void setUp() {
        saved = ForbiddenRegistry.snapshot();
        init(new AdConfig.Builder(context));
        // Lets the init work posted to the main looper finish before a test loads.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ForbiddenRegistry.restore(saved);
    }

    /**
     * Each call passes a fresh adapter that writes to the same reports list.
     */
    private void init(AdConfig.Builder config) {
        ForbiddenRegistry.init(config.build(), new AdEventAdapter() {
            @Override
            public void onPriceReport(String placementId, String adId, String networkName, double value) {
                reports.add("price " + networkName);
            }

            @Override
            public void onLoadError(String placementId, String adId, String networkName, double value, int errorCode, String errorMessage) {
                reports.add("load error " + placementId);
            }

            @Override
            public void onShowReport(String placementId, String adId, String networkName, double value) {
                reports.add("show");
            }

            @Override
            public void onClickReport(String placementId, String adId, String networkName, double value) {
                reports.add("click");
            }

            @Override
            public void onCloseReport(String placementId, String adId, String networkName, double value) {
                reports.add("close");
            }
        }, null);
    }

    /**
     * Idles the main looper before reading the result, so a posted callback gets to run; null
     * means neither callback ran.
     */
    private String load(String placementId) {
        String[] result = new String[1];
        ForbiddenRegistry.getInstance().load(context, new AdRequest.Builder().setAdId(placementId).build(), new AdLoadListener() {
            @Override
            public void onAdLoaded(String id) {
                result[0] = "loaded";
            }

            @Override
            public void onError(String message) {
                result[0] = "error";
            }
        });
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    private String servedBy(String placementId) {
        return ForbiddenRegistry.getInstance().getNativeAd(context, placementId).slot.network.name;
    }

    @Test
    public void bannedNetworkOrSlotDoesNotLoad() {
        ForbiddenRegistry.setForbiddenIdPairs(Collections.singleton(new Pair<>("csj", "slot")));
        // Banning only csj on this slot leaves ks to serve it.
        assertEquals("loaded", load("slot"));
        assertEquals("ks", servedBy("slot"));

        ForbiddenRegistry.setForbiddenPlatforms(new HashSet<>(Arrays.asList("ks", "gdt", "baidu")));
        // With ks, gdt and baidu banned as well, slot has no source left, while other still loads
        // from csj; reports show each load's price or error in that order.
        assertEquals("error", load("slot"));
        assertFalse(ForbiddenRegistry.getInstance().isReady("slot"));
        assertEquals("loaded", load("other"));
        assertEquals(Arrays.asList("price ks", "load error slot", "price csj"), reports);
    }

    @Test
    public void filteredTitleIsALoadError() {
        load("slot");
        String title = ForbiddenRegistry.getInstance().getNativeAd(context, "slot").getData().getTitle();
        // Putting the served ad's own title in the filter makes the next load of the slot fail.
        ForbiddenRegistry.setEventFilter(new EventFilter.Builder().setTags(Collections.singleton(title)).build());
        assertEquals("error", load("slot"));
        assertEquals("load error slot", reports.get(reports.size() - 1));
    }

    @Test
    public void keywordNetworksAreNotStartedAndARepeatedInitKeepsLoadedAds() {
        load("slot");
        // Keeping ks from starting leaves csj serving the ad already loaded; keeping csj out and
        // loading again moves the slot to ks.
        init(new AdConfig.Builder(context).addKeyword("ks"));
        assertEquals("csj", servedBy("slot"));
        init(new AdConfig.Builder(context).addKeyword("csj"));
        load("slot");
        assertEquals("ks", servedBy("slot"));
    }

    @Test
    public void showClickAndCloseAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        load("banner");
        // Drops the load's reports so only show, click and close remain.
        reports.clear();
        ForbiddenRegistry.getInstance().show(activity, container, "banner", new AdCallbackAdapter());
        // The shown ad is the container's first child.
        ViewGroup panel = (ViewGroup) container.getChildAt(0);
        panel.performClick();
        // Tapping the panel reports a click; tapping its labelled button removes the panel and
        // reports close.
        Ui.withText(panel, "关闭").performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("show", "click", "close"), reports);
    }

    @Test
    public void listenerSetDuringInitHearsCompletionOnly() {
        int[] completions = new int[2];
        init(new AdConfig.Builder(context));
        // Set right after init, before the looper runs, so this listener gets the completion call.
        GameRewardManager.getInstance().setAdInitListener(countingListener(completions, 0));
        ShadowLooper.idleMainLooper();

        // Set after init has completed, so this listener gets no completion call.
        GameRewardManager.getInstance().setAdInitListener(countingListener(completions, 1));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new int[]{1, 0}, completions);
    }

    /**
     * Counts onComplete calls into one slot of the shared array; onModulesInitComplete does
     * nothing.
     */
    private static ForbiddenRegistry.InitListener countingListener(int[] completions, int index) {
        return new ForbiddenRegistry.InitListener() {
            @Override
            public void onComplete() {
                completions[index]++;
            }

            @Override
            public void onModulesInitComplete() {
            }
        };
    }
}

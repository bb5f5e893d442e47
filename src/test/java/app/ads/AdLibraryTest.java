/*
 * Tests the ad library's public builders and AdEventForwarder. A config sees keywords added to its
 * builder after build, yet each build gets its own cache; the forwarder turns close, price and
 * reward reports into listener calls. The listener is a dynamic proxy that records each method's
 * name with its first and third arguments.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.model.AdNetwork;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad library's public builders and the report forwarder. */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {

    /** A config views its builder's keywords but has its own cache; a null set keeps the filter's own. */
    @Test
    public void buildersShareTheirSetsButNotTheCache() {
        AdConfig.Builder builder = new AdConfig.Builder(RuntimeEnvironment.getApplication()).addKeyword("k");
        AdConfig config = builder.build();
        // Two builds from the same builder still get separate caches.
        assertNotSame(config.cache, builder.build().cache);
        builder.addKeyword("late");
        // The keyword added after build shows up in the earlier config, so the set is shared, not
        // copied.
        assertEquals(Set.of("k", "late"), config.keywords);
        assertTrue(new EventFilter.Builder().setTags(null).build().tags.isEmpty());
    }

    @Test
    public void forwarderMapsReportsToListenerEvents() {
        List<String> events = new ArrayList<>();
        AdEventListener listener = (AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> events.add(method.getName() + " " + args[0] + " " + args[2]));
        AdEventForwarder forwarder = new AdEventForwarder(listener);
        AdNetwork.Slot slot = new AdNetwork.Slot("p1", "ad1", new AdNetwork("csj", null), 1.5);
        forwarder.reportClose(slot);
        forwarder.reportPrice(slot, 2.0);
        forwarder.reportReward(slot, true, 10);
        // Close, price and reward come out as loaded, video start and video complete, in call
        // order.
        assertEquals(List.of("onAdLoaded p1 csj", "onAdVideoStart p1 csj", "onVideoComplete p1 csj"), events);
    }
}

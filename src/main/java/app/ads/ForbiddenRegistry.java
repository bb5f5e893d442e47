package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import adnetwork.StandInAdNetwork;
import app.model.AdNetwork;
import app.report.AdReportListener;
import callback.RewardVideoCallback;
import model.AdInfo;

/**
 * The ad aggregator's front. It keeps one AdPlatform per network and loads and shows ads by
 * placement id through the first network that is not banned, neither as a whole nor for that
 * placement. Each load, show, click, reward, error and close goes to the AdEventAdapter given to
 * init; a load is reported with its price. The bans and the event filter come from the reward
 * SDK's ad control.
 */
public final class ForbiddenRegistry {
   /**
    * The networks, in the order they are asked for an ad.
    */
   private static final String[] NETWORKS = {"csj", "ks", "gdt", "baidu"};
   private static final ForbiddenRegistry INSTANCE = new ForbiddenRegistry();
   private static volatile boolean initialized;
   private static volatile InitListener initListener;
   private static AdReportListener reporter = new AdEventAdapter();
   private static ForbiddenRegistry.Snapshot forbidden = new ForbiddenRegistry.Snapshot();
   /**
    * The network that served each shown ad, by ad id.
    */
   private static final Map<String, String> served = new ConcurrentHashMap<>();
   private volatile Map<String, AdPlatform> platforms = new LinkedHashMap<>();

   public static ForbiddenRegistry getInstance() {
      return INSTANCE;
   }

   /**
    * Starts one platform per network, except the networks that the config's keywords name (the
    * reward SDK's list of ad sources not to start). A repeated init keeps the platforms already
    * started, with their loaded ads, and only takes the new list. Init completes on the main
    * thread; then the init listener of that moment hears of it.
    */
   public static synchronized void init(AdConfig config, AdEventAdapter adapter, InitListener listener) {
      reporter = adapter;
      Map<String, AdPlatform> platforms = new LinkedHashMap<>();
      for (String name : NETWORKS) {
         if (!config.keywords.contains(name)) {
            AdPlatform started = INSTANCE.platforms.get(name);
            platforms.put(name, started != null ? started : new StandInAdNetwork(name));
         }
      }
      INSTANCE.platforms = platforms;
      initListener = listener;
      new Handler(Looper.getMainLooper()).post(() -> {
         initialized = true;
         InitListener current = initListener;
         if (current != null) {
            current.onModulesInitComplete();
            current.onComplete();
         }
      });
   }

   /**
    * Replaces the listener that hears when a started init completes. Callers check isInitialized
    * first, so a listener set after the completion is not called.
    */
   public static void setInitListener(InitListener listener) {
      initListener = listener;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   /**
    * The registry seen as one platform, for callers that work with a platform.
    */
   public static AdPlatform getPlatform() {
      return new AdPlatform() {
         public AdItem createAd(Context context, String placementId) {
            return INSTANCE.getNativeAd(context, placementId);
         }

         public boolean isAvailable(String placementId) {
            return INSTANCE.isReady(placementId);
         }

         public void loadAd(Context context, AdRequest request, AdLoadListener listener) {
            INSTANCE.load(context, request, listener);
         }

         public void release(String placementId) {
            INSTANCE.destroyAd(placementId);
         }

         public void showBanner(Activity activity, ViewGroup container, String placementId, AdInteractionListener listener) {
            INSTANCE.show(activity, container, placementId, listener);
         }
      };
   }

   /**
    * Loads through the first network that is not banned for the placement. A loaded ad whose
    * title the event filter lists is dropped, and that counts as a load error.
    */
   public void load(Context context, AdRequest request, AdLoadListener listener) {
      String placementId = request.adId;
      String network = null;
      for (String name : this.platforms.keySet()) {
         if (!isForbidden(name, placementId)) {
            network = name;
            break;
         }
      }
      if (network == null) {
         String message = "no network may serve " + placementId;
         reporter.reportLoadError(new AdNetwork.Slot(placementId, "", new AdNetwork("", ""), 0), -1, message);
         // Answered on the main looper, as the networks answer, so the caller's code after load runs first.
         new Handler(Looper.getMainLooper()).post(() -> listener.onError(message));
         return;
      }
      final String name = network;
      AdPlatform platform = this.platforms.get(name);
      platform.loadAd(context, request, new AdLoadListener() {
         @Override
         public void onAdLoaded(String loadedId) {
            AdItem ad = platform.createAd(context, loadedId);
            AdData data = ad.getData();
            if (data != null && filter().tags.contains(data.getTitle())) {
               platform.release(loadedId);
               onError("filtered: " + data.getTitle());
               return;
            }
            reporter.reportPrice(ad.slot, ad.slot.value);
            listener.onAdLoaded(loadedId);
         }

         @Override
         public void onError(String message) {
            reporter.reportLoadError(new AdNetwork.Slot(placementId, "", new AdNetwork(name, ""), 0), -1, message);
            listener.onError(message);
         }
      });
   }

   /**
    * True when a network that may serve the placement holds a loaded ad for it.
    */
   public boolean isReady(String placementId) {
      return readyNetwork(placementId) != null;
   }

   /**
    * Shows the loaded ad in the container, or full screen when the container is null.
    */
   public void show(Activity activity, ViewGroup container, String placementId, AdInteractionListener listener) {
      String network = readyNetwork(placementId);
      if (network == null) {
         listener.onAdError("no ad ready for " + placementId);
         return;
      }
      AdPlatform platform = this.platforms.get(network);
      AdNetwork.Slot slot = platform.createAd(activity, placementId).slot;
      platform.showBanner(activity, container, placementId, reporting(slot, listener));
   }

   /**
    * Shows a rewarded video and hands its events to the callback with the ad's details.
    */
   public void show(Activity activity, ViewGroup container, String placementId, RewardVideoCallback callback) {
      String network = readyNetwork(placementId);
      AdNetwork.Slot slot = network == null ? null : this.platforms.get(network).createAd(activity, placementId).slot;
      show(activity, container, placementId, new AdInteractionListener() {
         @Override
         public void onAdClicked(String placement, String adId, String networkName) {
         }

         @Override
         public void onAdClose(String placement) {
            callback.onAdClose(placement, slot.network.name, placement, slot.value, false, "");
         }

         @Override
         public void onAdError(String message) {
            callback.onAdError(message);
         }

         @Override
         public void onAdShow(String placement, String adId, String networkName) {
            AdInfo info = new AdInfo();
            info.network = networkName;
            info.platform = networkName;
            info.code = adId;
            info.unit = placement;
            callback.onAdInfo(placement, info);
            callback.onAdShow(placement, adId, networkName, placement, placement);
         }

         @Override
         public void onRewardedVideo(String placement, String adId, String networkName) {
            callback.onReward(placement, true, networkName, 1, placement, networkName, placement, "", slot.value, false, "");
         }
      });
   }

   /**
    * Takes the loaded native ad out of its network, or returns null when none is ready.
    */
   public AdItem getNativeAd(Context context, String placementId) {
      String network = readyNetwork(placementId);
      if (network == null) {
         return null;
      }
      AdPlatform platform = this.platforms.get(network);
      AdItem ad = platform.createAd(context, placementId);
      platform.release(placementId);
      return ad;
   }

   public void destroyAd(String placementId) {
      for (AdPlatform platform : this.platforms.values()) {
         platform.release(placementId);
      }
   }

   private String readyNetwork(String placementId) {
      for (Map.Entry<String, AdPlatform> entry : this.platforms.entrySet()) {
         if (!isForbidden(entry.getKey(), placementId) && entry.getValue().isAvailable(placementId)) {
            return entry.getKey();
         }
      }
      return null;
   }

   /**
    * Reports each event of the slot's ad before passing it on.
    */
   static AdInteractionListener reporting(AdNetwork.Slot slot, AdInteractionListener listener) {
      return new AdInteractionListener() {
         @Override
         public void onAdClicked(String placementId, String adId, String networkName) {
            reporter.reportClick(slot);
            listener.onAdClicked(placementId, adId, networkName);
         }

         @Override
         public void onAdClose(String placementId) {
            reporter.reportClose(slot);
            listener.onAdClose(placementId);
         }

         @Override
         public void onAdError(String message) {
            reporter.reportPlayError(slot, -1, message);
            listener.onAdError(message);
         }

         @Override
         public void onAdShow(String placementId, String adId, String networkName) {
            served.put(adId, networkName);
            reporter.reportShow(slot, slot.value);
            listener.onAdShow(placementId, adId, networkName);
         }

         @Override
         public void onRewardedVideo(String placementId, String adId, String networkName) {
            reporter.reportReward(slot, true, 1);
            listener.onRewardedVideo(placementId, adId, networkName);
         }
      };
   }

   /**
    * The network that served the shown ad with this id, or null.
    */
   public static String lookup(String adId) {
      return adId == null ? null : served.get(adId);
   }

   /**
    * Keeps the value reported at a reward (the coin count) with the forbid list.
    */
   public static synchronized void record(String value) {
      forbidden.record = value;
   }

   public static synchronized void setForbiddenPlatforms(Set<String> platforms) {
      forbidden.platforms.clear();
      forbidden.platforms.addAll(platforms);
   }

   /**
    * Each pair is a network name and a placement id that the network may not serve.
    */
   public static synchronized void setForbiddenIdPairs(Set<Pair<String, String>> idPairs) {
      forbidden.idPairs.clear();
      forbidden.idPairs.addAll(idPairs);
   }

   public static synchronized void setEventFilter(EventFilter filter) {
      forbidden.filter = filter;
   }

   private static synchronized EventFilter filter() {
      return forbidden.filter;
   }

   private static synchronized boolean isForbidden(String network, String placementId) {
      return forbidden.platforms.contains(network) || forbidden.idPairs.contains(new Pair<>(network, placementId));
   }

   public static synchronized ForbiddenRegistry.Snapshot snapshot() {
      return forbidden.copy();
   }

   public static synchronized void restore(ForbiddenRegistry.Snapshot snapshot) {
      forbidden = snapshot.copy();
   }

   /**
    * Hears when the ad networks have started.
    */
   public interface InitListener {
      void onComplete();

      void onModulesInitComplete();
   }

   /**
    * The forbid list at one moment.
    */
   public static final class Snapshot {
      private final Set<String> platforms = new HashSet<>();
      private final Set<Pair<String, String>> idPairs = new HashSet<>();
      private EventFilter filter = new EventFilter.Builder().build();
      private String record;

      private ForbiddenRegistry.Snapshot copy() {
         ForbiddenRegistry.Snapshot copy = new ForbiddenRegistry.Snapshot();
         copy.platforms.addAll(this.platforms);
         copy.idPairs.addAll(this.idPairs);
         copy.filter = this.filter;
         copy.record = this.record;
         return copy;
      }
   }
}

package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.AdData;
import app.ads.AdInteractionListener;
import app.ads.AdItem;
import app.ads.AdLoadListener;
import app.ads.AdPlatform;
import app.ads.AdRequest;
import app.model.AdNetwork;

/**
 * Stand-in for one outside ad network (the one behind each app.ads.AdPlatform that
 * app.ads.ForbiddenRegistry keeps), which is not rebuilt here. It loads a plain ad for any
 * non-empty placement id; an empty id does not load. Shown in a container, the ad is a solid panel
 * with the word AD and a close control; with no container (full-screen, interstitial and reward
 * placements) the same panel fills a plain dialog, and closing it counts as a watched video. Load
 * results arrive on the main thread, as a network's do.
 */
public class StandInAdNetwork implements AdPlatform {
    private static final double PRICE = 1.0;
    private final String name;
    private final Map<String, AdItem> loaded = new ConcurrentHashMap<>();
    private final Map<String, Integer> heights = new ConcurrentHashMap<>();
    private int count;

    public StandInAdNetwork(String name) {
        this.name = name;
    }

    @Override
    public void loadAd(Context context, AdRequest request, AdLoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String placementId = request.adId;
        if (TextUtils.isEmpty(placementId)) {
            main.post(() -> listener.onError(this.name + ": no placement id"));
            return;
        }
        AdNetwork.Slot slot = new AdNetwork.Slot(placementId, this.name + "-" + (++this.count), new AdNetwork(this.name, ""), PRICE);
        AdData.Sources sources = new AdData.Sources();
        switch (this.name) {
            case "gdt":
                sources.gdt = slot;
                break;
            case "csj":
                sources.csj = slot;
                break;
            case "ks":
                sources.ks = slot;
                break;
            default:
                sources.baiduFeed = slot;
        }
        AdData data = new AdData(this.name + " AD", "AD", null, Collections.emptyList(), 0, panel(context, 0, null), sources);
        AdItem ad = new AdItem(slot, AdItem.Type.NATIVE, data, null);
        main.post(() -> {
            this.loaded.put(placementId, ad);
            this.heights.put(placementId, request.height);
            listener.onAdLoaded(placementId);
        });
    }

    @Override
    public boolean isAvailable(String placementId) {
        return this.loaded.containsKey(placementId);
    }

    @Override
    public AdItem createAd(Context context, String placementId) {
        return this.loaded.get(placementId);
    }

    @Override
    public void release(String placementId) {
        this.loaded.remove(placementId);
    }

    @Override
    public void showBanner(Activity activity, ViewGroup container, String placementId, AdInteractionListener listener) {
        AdItem ad = this.loaded.remove(placementId);
        if (ad == null) {
            listener.onAdError(this.name + ": nothing loaded for " + placementId);
            return;
        }
        String adId = ad.slot.adId;
        View view;
        if (container != null) {
            View[] shown = new View[1];
            view = panel(activity, this.heights.get(placementId), () -> {
                container.removeView(shown[0]);
                listener.onAdClose(placementId);
            });
            shown[0] = view;
            container.addView(view);
        } else {
            Dialog dialog = new Dialog(activity);
            view = panel(activity, 0, dialog::dismiss);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> {
                listener.onRewardedVideo(placementId, adId, this.name);
                listener.onAdClose(placementId);
            });
            dialog.show();
        }
        view.setOnClickListener(v -> listener.onAdClicked(placementId, adId, this.name));
        listener.onAdShow(placementId, adId, this.name);
    }

    /**
     * A solid blue panel with the word AD, and a close control when onClose is given. heightDp 0
     * means wrap content, at least 50 dp.
     */
    private static View panel(Context context, int heightDp, Runnable onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(0xFF1565C0);
        panel.setMinimumHeight((int) (50 * density));
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(24);
        panel.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xFF212121);
            close.setPadding(24, 12, 24, 12);
            close.setOnClickListener(v -> onClose.run());
            panel.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return panel;
    }
}

/*
 * Abstract frame view that fills a layout chosen by a subclass with one native ad and wires the ad
 * to its SDK. The constructor inflates the layout and collects the views it finds. For an express
 * ad, render hands the whole view to a template binder. For any other ad, render fills text, icon,
 * image, action label and logo from the AdData. It then attaches a download-progress listener for
 * csj and ks ads and wraps this view in an AdContainer that takes its place in the parent.
 * Subclasses supply the layout and the light or dark logo choice, and may react through onAdBound.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;

import app.ads.AdContainer;
import app.ads.AdData;
import app.ads.AdInteractionListener;
import app.ads.AdItem;
import app.ads.ContainerInflater;
import app.ads.InteractionType;

import ads.AdCallbackAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import image.RoundCornerTransform;

/**
 * 原生广告视图，子类通过layout实现不同的外观
 */
abstract class NativeAdView extends FrameLayout {

    /**
     * Any of these views may be null when the subclass layout lacks the matching id, so the code
     * checks for null before using them.
     */
    protected TextView titleView;
    protected TextView descriptionView;
    protected TextView actionButton;
    protected ImageView iconView;
    protected FrameLayout imageContainer;
    protected ImageView adLogoView;
    protected ViewGroup adContainer;

    /**
     * Views passed to the ad binder as clickable areas. Null entries are removed after inflation.
     */
    protected List<View> clickableViews;
    /**
     * Views the binder receives as overlays. This list holds only the action button.
     */
    private List<View> downloadClickViews;

    public NativeAdView(Context context) {
        super(context);
        clickableViews = new ArrayList<>();
        downloadClickViews = new ArrayList<>();
        initViews(context);
    }

    /**
     * The listener changes the button only while it is still the object stored under
     * downloadListenerTag. render clears that tag for each new ad, so a listener from an ad shown
     * earlier in this view stops touching the button.
     */
    private void bindCsjDownload(TTNativeAd csj) {
        //csj
        //针对下载类广告,设置监听下载状态并更新Button
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    // Progress is shown in whole percent: 512 of 2048 bytes gives 512 * 100 / 2048
                    // = 25, shown as 25/100. A zero or unknown total skips the division and shows
                    // the plain downloading text.
                    if (totalBytes > 0) {
                        actionButton.setText(getResources().getString(StringIds.downloadProgress, String.format("%s/100", currBytes * 100 / totalBytes)));
                    } else {
                        actionButton.setText(StringIds.downloading);
                    }
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    if (totalBytes > 0) {
                        actionButton.setText(getResources().getString(StringIds.downloadProgress, String.format("%s/100", currBytes * 100 / totalBytes)));
                    } else {
                        actionButton.setText(StringIds.downloading);
                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(StringIds.actionDownload);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(StringIds.downloadFinished);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(StringIds.appInstalled);
                }
            }

            @Override
            public void onIdle() {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(StringIds.actionDownload);
                }
            }
        };

        this.actionButton.setTag(IdRes.downloadListenerTag, downloadListener);
        csj.setDownloadListener(downloadListener);
    }

    /**
     * Uses the same tag check as the csj listener. When the ad's own action description is
     * non-empty, it is the label for the idle and failed states; otherwise the generic download
     * label is used.
     */
    private void bindKsDownload(KsNativeAd ks) {
        //ks下载监听
        final String actionDescription = ks.getActionDescription();
        KsAppDownloadListener ksAppDownloadListener = new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    if (android.text.TextUtils.isEmpty(actionDescription)) {
                        actionButton.setText(StringIds.actionDownload);
                    } else {
                        actionButton.setText(actionDescription);
                    }
                }
            }

            @Override
            public void onDownloadStarted() {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(getResources().getString(StringIds.downloadProgress, "0/100"));
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(getResources().getString(StringIds.downloadProgress, String.format("%s/100", progress)));
                }
            }

            @Override
            public void onDownloadFinished() {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(StringIds.downloadFinished);
                }
            }

            @Override
            public void onInstalled() {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    actionButton.setText(StringIds.appInstalled);
                }
            }

            @Override
            public void onDownloadFailed() {
                if (actionButton.getTag(IdRes.downloadListenerTag) == this) {
                    if (android.text.TextUtils.isEmpty(actionDescription)) {
                        actionButton.setText(StringIds.actionDownload);
                    } else {
                        actionButton.setText(actionDescription);
                    }
                }
            }
        };
        this.actionButton.setTag(IdRes.downloadListenerTag, ksAppDownloadListener);
        ks.setDownloadListener(ksAppDownloadListener);

    }

    /**
     * Removes the last-added child, but only while more than one child exists, so a lone child is
     * never removed.
     */
    private void removeOverlay() {
        if (getChildCount() > 1) {
            removeViewAt(getChildCount() - 1);
        }
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity. Returns null for a null
     * context, or for a chain that ends in some other Context.
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Inflates the subclass layout directly into this view, then looks up each part by id. The
     * clickable areas are the container, button, title, image area and description. removeAll with
     * a singleton null list drops every entry whose id was missing. The logo stays hidden until
     * render picks one.
     */
    protected void initViews(Context context) {
        inflate(context, getLayoutId(), this);

        adContainer = findViewById(IdRes.adContainer);
        this.titleView = findViewById(IdRes.titleText);
        imageContainer = findViewById(IdRes.imageContainer);
        this.descriptionView = findViewById(IdRes.descriptionText);
        this.actionButton = findViewById(IdRes.actionButton);
        this.iconView = findViewById(IdRes.iconImage);
        this.adLogoView = findViewById(IdRes.adLogo);

        clickableViews.add(adContainer);
        clickableViews.add(actionButton);
        clickableViews.add(titleView);
        clickableViews.add(imageContainer);
        clickableViews.add(descriptionView);

        downloadClickViews.add(actionButton);

        clickableViews.removeAll(Collections.singletonList(null));
        downloadClickViews.removeAll(Collections.singletonList(null));

        if (adLogoView != null) {
            adLogoView.setVisibility(GONE);
        }
    }

    /**
     * True only while a hosting Activity is found and it is neither finishing nor destroyed.
     */
    public boolean isActivityAlive() {
        Activity activity = findActivity(getContext());
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Hook called at the end of the non-express render path with the chosen channel name, which is
     * empty for an unknown source. Does nothing by default.
     */
    protected void onAdBound(String channel) {
    }

    protected abstract int getLayoutId();

    protected abstract boolean isLightStyle();

    /**
     * Null data leaves every view as it was. Images load through Glide only while the activity is
     * alive, so nothing starts loading for a closing screen.
     */
    protected void bindAdData(AdData addata) {
        if (addata == null) {
            return;
        }

        if (iconView != null && isActivityAlive()) {
            String img = addata.getIconUrl();
            // The icon falls back to the first image URL when the icon URL is empty.
            if (TextUtils.isEmpty(img) && addata.getImageUrls() != null && addata.getImageUrls().size() > 0) {
                img = addata.getImageUrls().get(0);
            }
            Glide
                    .with(iconView)
                    .load(img)
                    .transform(new RoundCornerTransform(15))
                    .into(iconView);
        }

        // title以字数多的为主
        String title = addata.getTitle() == null ? "" : addata.getTitle();
        String description = addata.getDescription() == null ? "" : addata.getDescription();
        // The longer text becomes the title. With title "Go" and description "Fast racing game"
        // the two swap, so the title view shows "Fast racing game". Equal lengths swap too,
        // because of <=.
        if (title.length() <= description.length()) {
            String tmp = title;
            title = description;
            description = tmp;
        }
        if (titleView != null) {
            this.titleView.setText(title);
        }
        if (descriptionView != null) {
            this.descriptionView.setText(description);
        }

        if (actionButton != null) {
            // The label follows the interaction type, and any type other than download or dial
            // gets the default label.
            if (addata.getInteractionType() == InteractionType.TYPE_DOWNLOAD) {
                this.actionButton.setText(StringIds.actionDownload);
            } else if (addata.getInteractionType() == InteractionType.TYPE_DIAL) {
                this.actionButton.setText(StringIds.actionDial);
            } else {
                this.actionButton.setText(StringIds.actionDefault);
            }
        }

        if (imageContainer != null) {
            // A view supplied by the SDK takes priority over image URLs. Otherwise the first image
            // URL, or failing that the icon URL, loads into a fresh ImageView that replaces the
            // container's children.
            if (addata.getAdView() != null) {
                imageContainer.removeAllViews();
                imageContainer.addView(addata.getAdView());
            } else {
                String img;
                if (addata.getImageUrls() != null && addata.getImageUrls().size() > 0) {
                    img = addata.getImageUrls().get(0);
                } else {
                    img = addata.getIconUrl();
                }

                if (isActivityAlive()) {
                    ImageView imageView = new ImageView(getContext());
                    imageContainer.removeAllViews();
                    imageContainer.addView(imageView);

                    Glide
                            .with(imageView)
                            .load(img)
                            .centerCrop()
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Returns the view to show: on the express path this view itself, otherwise the wrapping
     * container built here. That container has already taken this view's place in its parent, if
     * there was one. A null listener is replaced by an adapter, so binding always gets a listener.
     */
    public View render(@NonNull AdItem adItem, String placement, AdInteractionListener listener) {
        if (listener == null) {
            listener = new AdCallbackAdapter();
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // A view with no params yet gets full width and content height. Inside this FrameLayout
        // subclass the unqualified LayoutParams is FrameLayout's, so the default params also get
        // the bottom-center gravity below.
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        this.setLayoutParams(params);

        // Express ads render themselves: the inflated layout is dropped and the binder draws into
        // this view on a white background, skipping all the data binding below.
        if (adItem.getType() == AdItem.Type.EXPRESS) {
            // 模板渲染
            this.removeAllViews();
            this.setBackgroundColor(Color.WHITE);
            ContainerInflater container = new ContainerInflater(adItem);
            container.setContainer(this);
            adItem.bind(findActivity(getContext()), container, placement, listener);
            return this;
        }

        AdData addata = adItem.getData();
        // 不是GDT会自动去除
        if (addata.getSources().gdt == null) {
            removeOverlay();
        }

        bindAdData(addata);

        // A download listener bound for an earlier ad no longer updates the button.
        if (actionButton != null) {
            actionButton.setTag(IdRes.downloadListenerTag, null);
        }
        // The first non-null source wins, in the order gdt, csj, ks, baiduFeed, baiduCpu. A gdt ad
        // keeps logoRes at 0, so its logo view is hidden. Every other branch picks a light or dark
        // resource from isLightStyle.
        String channelName = "";
        boolean isLight = isLightStyle();
        int logoRes = 0;
        if (addata.getSources().gdt != null) {
            channelName = "gdtNativeUnified";
        } else if (addata.getSources().csj != null) {
            channelName = "csjNative";

            logoRes = isLight ? DrawableIds.csjLogoLight : DrawableIds.csjLogo;

            if (actionButton != null) {
                Object csj = addata.getSources().csj;
                if (csj instanceof TTNativeAd) {
                    bindCsjDownload((TTNativeAd) csj);
                }
            }
        } else if (addata.getSources().ks != null) {
            channelName = "ksNative";

            logoRes = isLight ? DrawableIds.ksLogoLight : DrawableIds.ksLogo;

            if (actionButton != null) {
                Object ks = addata.getSources().ks;
                if (ks instanceof KsNativeAd) {
                    bindKsDownload((KsNativeAd) ks);
                }
            }
        } else if (addata.getSources().baiduFeed != null) {
            channelName = "baiduFeed";
            logoRes = isLight ? DrawableIds.baiduLogoLight : DrawableIds.baiduLogo;
        } else if (addata.getSources().baiduCpu != null) {
            channelName = "baiduNativeCpu";
            logoRes = isLight ? DrawableIds.baiduLogoLight : DrawableIds.baiduLogo;
        } else {
            logoRes = isLight ? DrawableIds.defaultLogoLight : DrawableIds.defaultLogo;
            channelName = "";
        }

        if (adLogoView != null) {
            adLogoView.setImageResource(logoRes);
            adLogoView.setVisibility(logoRes > 0 ? VISIBLE : GONE);
        }


        // 外部布局的处理
        boolean hasParent = getParent() instanceof ViewGroup;
        ViewGroup parent = null;
        ViewGroup.LayoutParams layoutParams = null;
        int childIndex = -1;
        // The position and params are remembered before this view is removed, because the new
        // container goes back into the same slot. If this view was child 2 of its parent, the
        // container becomes child 2 with the same params.
        if (hasParent) {
            parent = (ViewGroup) getParent();
            layoutParams = getLayoutParams();
            childIndex = parent.indexOfChild(this);
            parent.removeView(this);
        }

        // This view becomes a child of the new container, which is why it had to leave its old
        // parent first.
        ViewGroup container = AdContainer.create(getContext(), this);

        // The binder hands the SDK the same list objects that initViews filled.
        AdContainer binder = new AdContainer(adItem) {
            @Override
            public List<View> getViews() {
                return clickableViews;
            }

            @Override
            public List<View> getOverlays() {
                return downloadClickViews;
            }
        };
        binder.attach(container);
        // findActivity may return null here when the context holds no Activity.
        adItem.bind(findActivity(getContext()), binder, placement, listener);

        if (parent != null) {
            parent.addView(container, childIndex, layoutParams);
        }

        onAdBound(channelName);

        return container;
    }
}

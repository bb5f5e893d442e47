/*
 * Shows native ads inside a given container and keeps a shared cache of ads that could not be
 * shown. showNativeAd uses the oldest cached ad first. Failing that, it uses an ad the platform
 * reports as ready, and only otherwise loads a new one sized to the screen width. Each render
 * either attaches the ad view or, when the container's activity is gone, puts the ad in the cache.
 * It then calls preloadAd, which loads another ad into the cache only when the cache is empty. An
 * empty ad id stops both entry points, and so does an uninitialized platform once no cached ad is
 * available.
 */
package com.ralbevik.sdk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.NoOpAdListener
import app.ads.AdPlatform
import app.ads.AdRequest
import app.ads.ForbiddenRegistry
import app.ads.AdItem
import unnamed.ViewUtils
import util.ScreenUtils

object NativeAdManager {
    private var adCache: MutableList<AdItem> = mutableListOf()
    @JvmStatic
    val cachedAds get() = adCache

    /**
     * preloadAd returns early while this is true, so the cache is topped up only when it is empty.
     */
    private val hasCachedAds get() = cachedAds.size >= 1

    /**
     * This is null until ForbiddenRegistry reports it is initialized, and each caller returns
     * early on null.
     */
    val adClient: AdPlatform? get() = if (ForbiddenRegistry.isInitialized()) ForbiddenRegistry.getPlatform() else null

    fun showNativeAd(container: ViewGroup) {
        val sid = GameRewardManager.getInstance().context.getString(StringIds.GAME_NATIVE_SID).takeIf { it.isNotEmpty() }
            ?: return
        val renderAdAction = RenderAdAction(container, sid)
        if (cachedAds.isNotEmpty()) {
            // Cached ads are taken from index 0, so the oldest goes first. renderAd may add the ad
            // back at the end if the container's activity is no longer alive.
            cachedAds.removeAt(0).let { nativeAd -> renderAdAction.renderAd(nativeAd) }
            return
        }
        val adPlatform = adClient ?: return
        // Prefers the activity hosting the container, then the manager's holder activity, and
        // finally the plain context.
        val context =
            ViewUtils.findActivity(container) ?: GameRewardManager.getInstance().holderActivity ?: GameRewardManager.getInstance().context
        if (adPlatform.isAvailable(sid)) {
            adPlatform.createAd(context, sid)?.let { nativeAd -> renderAdAction.renderAd(nativeAd) }
            return
        }
        // The requested width is the full screen width converted from pixels to dp.
        adPlatform.loadAd(context, AdRequest.Builder().setAdId(sid).setWidth(ScreenUtils.pxToDp(context.resources.displayMetrics.widthPixels)).build(), ShowAdCallback(container,adPlatform,context,renderAdAction))
    }

    // Renders the loaded ad, or keeps it for later when the container's activity is gone.
    class ShowAdCallback(
        val container:ViewGroup,val adPlatform:AdPlatform,val context:Context,val renderAdAction: RenderAdAction
    ):
        NoOpAdListener() {
        override fun onAdLoaded(sid: String) {
            super.onAdLoaded(sid)
            // The activity counts as alive only if the container is attached to a window and the
            // activity is neither destroyed nor finishing. Unlike renderAd, the caching branch
            // here does not call preloadAd.
            val activity = if (container.isAttachedToWindow) ViewUtils.findActivity(container) else null
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                adPlatform.createAd(context, sid)?.let { renderAdAction.renderAd(it) }
            } else {
                adPlatform.createAd(context, sid)?.let { adCache.add(it) }
            }
        }
    }

    /**
     * This is the listener preloadAd uses. Every ad it receives goes straight into the cache and
     * is never shown from here.
     */
    class CacheAdCallback(
        val adPlatform: AdPlatform,val context: Context
    ):
        NoOpAdListener() {
        override fun onAdLoaded(sid: String) {
            super.onAdLoaded(sid)
            adPlatform.createAd(context, sid)?.let { adCache.add(it) }
        }
    }

    fun preloadAd() {
        if (hasCachedAds) return
        val sid = GameRewardManager.getInstance().context.getString(StringIds.GAME_NATIVE_SID).takeIf { it.isNotEmpty() }
            ?: return
        val adPlatform = adClient ?: return
        val context = GameRewardManager.getInstance().holderActivity ?: GameRewardManager.getInstance().context
        adPlatform.loadAd(context, AdRequest.Builder().setAdId(sid).setWidth(ScreenUtils.pxToDp(context.resources.displayMetrics.widthPixels)).build(), CacheAdCallback(adPlatform,context))
    }

    class RenderAdAction(private val container: ViewGroup,val sid:String) {

        // Shows the ad only while the container's activity is alive, else keeps it for a later
        // call, then preloads the next one.
        fun renderAd(nativeAd: AdItem) {
            val activity = if (container.isAttachedToWindow) ViewUtils.findActivity(container) else null
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                container.removeAllViews()
                SimpleNativeAdView(container.context).apply {
                    // If the ad layout has a close button, clicking it empties the whole
                    // container.
                    findViewById<View?>(IdRes.clearButton).let {
                        it?.setOnClickListener {
                            clearContainerOnClick(container,it)
                        }
                    }
                }.let { adView -> container.addView(adView.render(nativeAd, sid, null), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)) }
            } else {
                adCache.add(nativeAd)
            }
            // This runs in both branches. After the ad has just been cached, preloadAd sees a
            // non-empty cache and returns at once.
            preloadAd()
        }
        private fun clearContainerOnClick(container: ViewGroup, closeButton: View) {
            container.removeAllViews()
        }
    }

}

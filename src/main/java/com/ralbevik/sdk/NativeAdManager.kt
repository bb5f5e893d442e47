package com.ralbevik.sdk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.AdListener
import app.ads.AdPlatform
import ads.AdRequest
import ads.AdStyle
import app.ads.ForbiddenRegistry
import ads.NativeAd
import unnamed.ViewUtils
import util.ScreenUtils

object NativeAdManager {
    private var cachedAds: MutableList<NativeAd> = mutableListOf()
    @JvmStatic
    val getCachedAds get() = cachedAds

    private val hasCachedAds get() = getCachedAds.size >= 1

    val getAdClient: AdPlatform? get() = if (ForbiddenRegistry.isEnabled()) ForbiddenRegistry.getPlatform() else null

    fun showNativeAd(container: ViewGroup) {
        val sid = GameRewardManager.getInstance.context.getString(StringIds.GAME_NATIVE_SID).takeIf { it.isNotEmpty() }
            ?: return
        val renderAdAction = RenderAdAction(container, sid)
        if (getCachedAds.isNotEmpty()) {
            getCachedAds.removeFirst().let { nativeAd -> renderAdAction.renderAd(nativeAd) }
            return
        }
        val adPlatform = getAdClient ?: return
        val context =
            ViewUtils.findActivity(container) ?: GameRewardManager.getInstance.holderActivity ?: GameRewardManager.getInstance.context
        if (adPlatform.isAvailable(sid)) {
            adPlatform.createAd(context, sid)?.let { nativeAd -> renderAdAction.renderAd(nativeAd) }
            return
        }
        adPlatform.loadAd(context, AdRequest.Builder().sid(sid).width(ScreenUtils.pxToDp(context.resources.displayMetrics.widthPixels)).build(), ShowAdCallback(container,adPlatform,context,renderAdAction))
    }

    // Renders the loaded ad, or keeps it for later when the container's activity is gone.
    class ShowAdCallback(
        val container:ViewGroup,val adPlatform:AdPlatform,val context:Context,val renderAdAction: RenderAdAction
    ):
        AdListener() {
        override fun onAdLoaded(sid: String) {
            super.onAdLoaded(sid)
            val activity = if (container.isAttachedToWindow) ViewUtils.findActivity(container) else null
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                adPlatform.createAd(context, sid)?.let { renderAdAction.renderAd(it) }
            } else {
                adPlatform.createAd(context, sid)?.let { cachedAds.add(it) }
            }
        }
    }

    class CacheAdCallback(
        val adPlatform: AdPlatform,val context: Context
    ):
        AdListener() {
        override fun onAdLoaded(sid: String) {
            super.onAdLoaded(sid)
            adPlatform.createAd(context, sid)?.let { cachedAds.add(it) }
        }
    }

    fun preloadAd() {
        if (hasCachedAds) return
        val sid = GameRewardManager.getInstance.context.getString(StringIds.GAME_NATIVE_SID).takeIf { it.isNotEmpty() }
            ?: return
        val adPlatform = getAdClient ?: return
        val context = GameRewardManager.getInstance.holderActivity ?: GameRewardManager.getInstance.context
        adPlatform.loadAd(context, AdRequest.Builder().sid(sid).width(ScreenUtils.pxToDp(context.resources.displayMetrics.widthPixels)).build(), CacheAdCallback(adPlatform,context))
    }

    class RenderAdAction(private val container: ViewGroup,val sid:String) {

        // Shows the ad only while the container's activity is alive, then preloads the next one.
        fun renderAd(nativeAd: NativeAd) {
            val activity = if (container.isAttachedToWindow) ViewUtils.findActivity(container) else null
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                container.removeAllViews()
                NativeAdView(container.context).apply {
                    findViewById<View?>(IdRes.clearButton).let {
                        it?.setOnClickListener {
                            clearContainerOnClick(container,it)
                        }
                    }
                }.let { adView -> container.addView(adView.bind(nativeAd, sid, AdStyle()), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)) }
            }
            preloadAd()
        }
        private fun clearContainerOnClick(container: ViewGroup,it:View) {
            container.removeAllViews()
        }
    }

}

/*
 * Re-exports drawable ids from the app's R class under the names the reward-layer code uses, so
 * that code refers to its art through one class; each field holds only its R constant.
 */
package com.ralbevik.sdk;

import com.ralbevik.balls.R;

/**
 * Drawable resource ids, each the {@code R} constant of its resource.
 */
public final class DrawableIds {

    public static final int arrowIcon = R.drawable.arrow_icon;
    /**
     * Logos come in pairs, a plain one and a Light one, for each of baidu, csj, ks and the
     * default.
     */
    public static final int baiduLogo = R.drawable.baidu_logo;
    public static final int baiduLogoLight = R.drawable.baidu_logo_light;
    public static final int bgActive = R.drawable.bg_active;
    public static final int bgClaim = R.drawable.bg_claim;
    public static final int bgClaimed = R.drawable.bg_claimed;
    public static final int bgIdle = R.drawable.bg_idle;
    public static final int btn_confirm = R.drawable.btn_confirm;
    public static final int btn_get_coin = R.drawable.btn_get_coin;
    public static final int csjLogo = R.drawable.csj_logo;
    public static final int csjLogoLight = R.drawable.csj_logo_light;
    public static final int defaultLogo = R.drawable.default_logo;
    public static final int defaultLogoLight = R.drawable.default_logo_light;
    /**
     * Download, downloading, install and open backgrounds form one set of four states; the
     * main-prefixed fields below repeat the same states with separate resources.
     */
    public static final int downloadBg = R.drawable.download_bg;
    public static final int downloadingBg = R.drawable.downloading_bg;
    public static final int iconDone = R.drawable.icon_done;
    public static final int iconIdle = R.drawable.icon_idle;
    public static final int installBg = R.drawable.install_bg;
    public static final int ksLogo = R.drawable.ks_logo;
    public static final int ksLogoLight = R.drawable.ks_logo_light;
    public static final int loadingIcon = R.drawable.loading_icon;
    public static final int mainDownloadBg = R.drawable.main_download_bg;
    public static final int mainDownloadingBg = R.drawable.main_downloading_bg;
    public static final int mainInstallBg = R.drawable.main_install_bg;
    public static final int mainOpenBg = R.drawable.main_open_bg;
    public static final int openBg = R.drawable.open_bg;
    public static final int withdrawal_success = R.drawable.withdrawal_success;

    /**
     * Private, as the class holds only constants.
     */
    private DrawableIds() {
    }
}

/*
 * Runs a cross-promotion feed of other apps. It fetches a JSON list from the server and keeps it
 * in the static recommendList, without the host package. RecommendDialog shows that list, and each
 * app gets a button that opens, installs or downloads it. Downloads are DownloadTask objects kept
 * in the static downloading map, keyed by URL, and each finished APK is saved in apkDir as
 * "<package>.apk". When install permission is missing, the install is stored in pendingInstall and
 * runs only when resumePendingInstall is later called. Download progress goes either to the bound
 * button view or to the global ApkDownloadListener.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import util.ScreenUtils;
import util.ToastUtils;
import util.UiThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonKey;

import image.RoundCornerTransform;

import org.json.JSONObject;

import error.ApiError;

public class ApkManager {

    /**
     * Folder "apks" under the app's external files dir. Every APK is written here and looked up
     * here by package name.
     */
    private static File apkDir;
    /**
     * Default percent formatter, so a ratio of 0.456 is shown as "46%" in an English locale.
     */
    private static final NumberFormat percentFormat;
    /**
     * Downloads in progress, keyed by download URL. An entry is added when a task starts. It is
     * removed on completion or failure, or when bindButton finds the app already installed or its
     * APK already present.
     */
    private static final Map<String, DownloadTask> downloading;
    /**
     * Feed entries in server order, minus the host package. refreshContent shows the first one as
     * the featured app and the rest as rows.
     */
    private static List<AppInfo> recommendList;
    /**
     * Install waiting for the user to grant install permission. Only the latest one is kept, and
     * resumePendingInstall runs it at most once before clearing it.
     */
    private static Runnable pendingInstall;
    private static ApkDownloadListener listener;
    /**
     * Weak reference, so the static state does not keep a closed dialog alive. It is cleared when
     * the dialog is dismissed.
     */
    private static WeakReference<RecommendDialog> dialogRef;
    /**
     * Number of retries retryFetch has scheduled after failures. It is static and shared by all
     * calls, so retries are capped at 3 in total.
     */
    private static int retryCount;
    /**
     * Last percent string sent to the listener for each URL, so listener.onProgress fires only
     * when the rounded percent changes.
     */
    private static final Map<String, String> lastProgress;

    static {
        // Runs on first use of the class, so GameRewardManager must already hold a context by
        // then.
        apkDir = new File(GameRewardManager.getInstance().getContext().getExternalFilesDir(null), "apks");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        percentFormat = NumberFormat.getPercentInstance();
        downloading = new HashMap<>();
        recommendList = new ArrayList<>();
        pendingInstall = null;
        retryCount = 0;
        lastProgress = new HashMap<>();
    }

    /**
     * Safe to call from any thread, because the dialog is always built and shown on the UI thread.
     */
    public static void showFeedDialog(Activity activity) {
        UiThreadUtils.runOnUiThread(() -> showDialogInternal(activity));
    }

    private static void showDialogInternal(Activity activity) {
        // A finishing or destroyed activity cannot host a dialog, so the request is dropped
        // without notice.
        if ((activity == null) || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RecommendDialog dialog = new RecommendDialog(activity);
        dialog.setOnDismissListener(d -> onDialogDismissed(d));
        dialog.show();
        dialogRef = new WeakReference<>(dialog);
    }

    private static void onDialogDismissed(DialogInterface dialog) {
        dialogRef = null;
    }

    /**
     * Requests the feed and, on success, replaces recommendList. The list is cleared before
     * refilling, so repeated fetches do not pile up duplicates. A response that is not a String
     * counts as failure and leaves the old list as it was. The callback gets true only after a
     * successful parse.
     */
    private static void fetchFeed(@NonNull final Callback<Boolean> callback) {
        new JsonRequest(GameRewardManager.getInstance().getContext().getString(StringIds.serverBaseUrl) + "/config/apk-feed-v2.json", new JSONObject(), new JsonRequest.JsonCallback() {
            @Override
            public void onSuccess(@NonNull Object response) {
                boolean success = false;
                if (response instanceof String) {
                    List<AppInfo> apps = ScreenUtils.parseArray((String) response, AppInfo[].class);
                    recommendList.clear();
                    for (AppInfo app : apps) {
                        // Skips the app that hosts this SDK, so the feed never advertises the host
                        // itself.
                        if (!TextUtils.equals(app.packageName, GameRewardManager.getInstance().getContext().getPackageName())) {
                            recommendList.add(app);
                        }
                    }
                    success = true;
                }
                callback.call(success);
            }

            @Override
            public void onError(ApiError error) {
                callback.call(false);
            }
        }).execute();
    }

    /**
     * Picks the label in priority order: installed gives "open", else an APK file on disk gives
     * "install", else "download".
     */
    public static String getButtonText(String pack) {
        Context context = GameRewardManager.getInstance().getContext();
        return context.getString(ScreenUtils.isInstalled(context, pack) ? StringIds.open : isApkDownloaded(pack) ? StringIds.install : StringIds.download);
    }

    /**
     * Serialises the current feed with Gson. An empty list gives "[]".
     */
    public static String getFeedJson() {
        return new Gson().toJson(recommendList);
    }

    /**
     * On each failure, schedules itself again after 3 s while retryCount is below 3. It stops as
     * soon as a fetch succeeds.
     */
    public static void retryFetch() {
        fetchFeed(new Callback<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (!success && (retryCount < 3)) {
                    retryCount++;
                    UiThreadUtils.postDelayed(() -> retryFetch(), 3000L);
                }
            }
        });
    }

    /**
     * Makes the same open, install or download choice as the dialog buttons, but reports to the
     * global listener instead of to a view. For example, the first call for an app that is not
     * installed starts a download, and a repeat call while it runs only shows a toast.
     */
    public static void download(String pack, String url) {
        Context context = GameRewardManager.getInstance().getContext();
        String apkName = pack + ".apk";
        if (ScreenUtils.isInstalled(context, pack)) {
            ScreenUtils.launch(context, pack);
        } else if (isApkDownloaded(pack)) {
            if (ScreenUtils.canInstall(context)) {
                ScreenUtils.install(context, apkDir.getAbsolutePath() + File.separator + apkName);
            } else {
                ScreenUtils.requestInstallPermission(context);
                // The stored action rebuilds the APK path from apkDir when it runs, not when it is
                // stored.
                pendingInstall = () -> installApk(context, apkName);
            }
        } else {
            // The duplicate check uses the URL, not the package name.
            if (downloading.containsKey(url)) {
                ToastUtils.show(StringIds.downloading);
                return;
            }
            DownloadTask task = new DownloadTask(url, apkDir.getAbsolutePath(), apkName, new DownloadTask.DownloadListener() {
                @Override
                public void onFailure(DownloadTask task, Exception e) {
                    // Removes both map entries, so a later call can start a fresh download of the
                    // same URL.
                    downloading.remove(task.getUrl());
                    lastProgress.remove(task.getUrl());
                    if (listener != null) {
                        listener.onError(pack);
                    }
                }

                @Override
                public void onComplete(DownloadTask task, String dir, String fileName) {
                    downloading.remove(task.getUrl());
                    lastProgress.remove(task.getUrl());
                    if (listener != null) {
                        listener.onComplete(pack);
                    }
                    // Once the file is complete, the install starts at once if permission is
                    // already granted.
                    if (ScreenUtils.canInstall(context)) {
                        ScreenUtils.install(context, dir + File.separator + fileName);
                    } else {
                        ScreenUtils.requestInstallPermission(context);
                        pendingInstall = () -> installDownloaded(context, dir, fileName);
                    }
                }

                @Override
                public void onProgress(DownloadTask task, long total, long progress) {
                    if (listener == null) {
                        return;
                    }
                    // Example: 512 of 2048 bytes gives 0.25, shown as "25%". Later chunks that
                    // round to the same percent are skipped by comparing with lastProgress.
                    String percent = percentFormat.format((double) progress / total);
                    String last = lastProgress.get(task.getUrl());
                    if ((last == null) || !TextUtils.equals(percent, last)) {
                        lastProgress.put(task.getUrl(), percent);
                        listener.onProgress(pack, percent);
                    }
                }

                private void installDownloaded(Context context, String dir, String fileName) {
                    ScreenUtils.install(context, dir + File.separator + fileName);
                }
            });
            task.start();
            downloading.put(url, task);
        }
    }

    private static void installApk(Context context, String apkName) {
        ScreenUtils.install(context, apkDir.getAbsolutePath() + File.separator + apkName);
    }

    public static boolean isApkDownloaded(String pack) {
        return ScreenUtils.exists(apkDir.getAbsolutePath(), pack + ".apk");
    }

    /**
     * Runs a waiting install only if permission is now granted. The install is cleared either way,
     * so a denied request does not run later. It then refreshes any open dialog so its buttons
     * match the files and installs now present.
     */
    public static void resumePendingInstall(Activity activity) {
        if ((pendingInstall != null) && ScreenUtils.canInstall(activity.getApplicationContext())) {
            pendingInstall.run();
        }
        pendingInstall = null;
        if ((dialogRef != null) && (dialogRef.get() != null)) {
            dialogRef.get().refreshContent();
        }
    }

    /**
     * Sets the button's look from the app's current state and wires its click to the same open,
     * install or download choice. A non-null mainButtonTag marks the featured button, which uses
     * the main* drawables.
     */
    private static void bindButton(TextView button, AppInfo app) {
        button.setText("");
        boolean isFeed = button.getTag(IdRes.mainButtonTag) != null;
        int bg;
        if (ScreenUtils.isInstalled(GameRewardManager.getInstance().getContext(), app.packageName)) {
            // An app that is installed or already downloaded drops any stale in-flight entry, so
            // that entry no longer blocks a new download.
            downloading.remove(app.downloadUrl);
            bg = (isFeed) ? DrawableIds.mainOpenBg : DrawableIds.openBg;
        } else if (ScreenUtils.exists(apkDir.getAbsolutePath(), app.packageName + ".apk")) {
            downloading.remove(app.downloadUrl);
            bg = (isFeed) ? DrawableIds.mainInstallBg : DrawableIds.installBg;
        } else {
            bg = (isFeed) ? DrawableIds.mainDownloadBg : DrawableIds.downloadBg;
        }
        button.setBackgroundResource(bg);
        button.setTag(app.downloadUrl);
        // If the list was rebuilt while a download for this URL is running, the task is pointed at
        // the new button so progress keeps showing there.
        if (downloading.get(app.downloadUrl) != null) {
            downloading.get(app.downloadUrl).bindView(button);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String apkName = app.packageName + ".apk";
                Context context = GameRewardManager.getInstance().getContext();
                if (ScreenUtils.isInstalled(context, app.packageName)) {
                    ScreenUtils.launch(context, app.packageName);
                } else if (ScreenUtils.exists(apkDir.getAbsolutePath(), apkName)) {
                    if (ScreenUtils.canInstall(context)) {
                        ScreenUtils.install(context, apkDir.getAbsolutePath() + File.separator + apkName);
                    } else {
                        ScreenUtils.requestInstallPermission(context);
                        pendingInstall = () -> installFile(context, apkName);
                    }
                } else {
                    if (downloading.containsKey(app.downloadUrl)) {
                        ToastUtils.show(StringIds.downloading);
                        return;
                    }
                    DownloadTask task = new DownloadTask(app.downloadUrl, apkDir.getAbsolutePath(), apkName, new DownloadTask.DownloadListener() {
                        @Override
                        public void onFailure(DownloadTask task, Exception e) {
                            downloading.remove(task.getUrl());
                            // getView returns null once the button has been collected, so a dead
                            // view is skipped and only the map entry is cleared.
                            View view = task.getView();
                            if ((view != null) && (view instanceof TextView)) {
                                TextView button = (TextView) view;
                                button.setText("");
                                boolean isFeed = button.getTag(IdRes.mainButtonTag) != null;
                                button.setBackgroundResource((isFeed) ? DrawableIds.mainDownloadBg : DrawableIds.downloadBg);
                            }
                        }

                        @Override
                        public void onComplete(DownloadTask task, String dir, String fileName) {
                            downloading.remove(task.getUrl());
                            View view = task.getView();
                            if ((view != null) && (view instanceof TextView)) {
                                TextView button = (TextView) view;
                                button.setText("");
                                boolean isFeed = button.getTag(IdRes.mainButtonTag) != null;
                                button.setBackgroundResource((isFeed) ? DrawableIds.mainInstallBg : DrawableIds.installBg);
                            }
                            if (ScreenUtils.canInstall(context)) {
                                ScreenUtils.install(context, dir + File.separator + fileName);
                            } else {
                                ScreenUtils.requestInstallPermission(context);
                                pendingInstall = () -> installDownloaded(context, dir, fileName);
                            }
                        }

                        @Override
                        public void onProgress(DownloadTask task, long total, long progress) {
                            View view = task.getView();
                            if ((view != null) && (view instanceof TextView)) {
                                TextView button = (TextView) view;
                                boolean isFeed = button.getTag(IdRes.mainButtonTag) != null;
                                button.setBackgroundResource((isFeed) ? DrawableIds.mainDownloadingBg : DrawableIds.downloadingBg);
                                // Shows the percent on the button, for example "25%" for 512 of
                                // 2048 bytes.
                                button.setText(percentFormat.format((double) progress / total));
                            }
                        }

                        private void installDownloaded(Context context, String dir, String fileName) {
                            ScreenUtils.install(context, dir + File.separator + fileName);
                        }
                    });
                    // The view is bound before start, so the first progress callback already finds
                    // the button.
                    task.bindView(button);
                    task.start();
                    downloading.put(app.downloadUrl, task);
                }

            }

            private void installFile(Context context, String apkName) {
                ScreenUtils.install(context, apkDir.getAbsolutePath() + File.separator + apkName);
            }
        });
    }

    public static class RecommendDialog extends BaseDialog {

        private ProgressBar progressBar;
        private ConstraintLayout contentLayout;
        private LinearLayout recommendContainer;

        /**
         * Looks up the layout views once; refreshContent fills them in later.
         */
        public RecommendDialog(@NonNull Activity activity) {
            super(activity);
            setContentView(LayoutIds.dialogApkFeed);
            progressBar = findViewById(IdRes.loadingView);
            contentLayout = findViewById(IdRes.contentLayout);
            recommendContainer = findViewById(IdRes.appList);
        }

        /**
         * Dismisses only when the fetch failed and nothing is cached. If an earlier list exists, a
         * failed fetch still shows those entries.
         */
        private void onFeedFetched(Boolean success) {
            if (!success && recommendList.isEmpty()) {
                dismiss();
            } else {
                refreshContent();
            }
        }

        /**
         * When the user closes the dialog, a fullscreen video is shown if an interstitial is
         * ready.
         */
        @Override
        protected void onCloseRequested() {
            super.onCloseRequested();
            if (GameRewardManager.getInstance().isInterstitialReady()) {
                GameRewardManager.getInstance().showFullscreenVideo();
            }
        }

        /**
         * An empty list shows the spinner and lets the dialog be cancelled. Once entries exist,
         * the content is shown and the dialog is made not cancelable.
         */
        public void refreshContent() {
            if (recommendList.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                setCancelable(true);
            } else {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                setCancelable(false);
                // Works on a copy, so removing the featured entry leaves the shared list
                // unchanged. For example, 4 apps become 1 featured entry and 3 rows.
                List<AppInfo> copy = new ArrayList<>(recommendList);
                AppInfo hero = copy.remove(0);
                ImageView logo = findViewById(IdRes.mainIcon);
                Glide.with(GameRewardManager.getInstance().getContext()).load(hero.iconUrl).transform(new RoundCornerTransform(ScreenUtils.dp2px(5.0F))).into(logo);
                TextView title = findViewById(IdRes.mainName);
                title.setText(hero.name);
                TextView desc = findViewById(IdRes.mainDesc);
                desc.setText(hero.description);
                TextView button = findViewById(IdRes.mainButton);
                button.setBackgroundResource(DrawableIds.mainDownloadBg);
                // The tag must be set before bindButton, which reads it to choose the main*
                // drawables.
                button.setTag(IdRes.mainButtonTag, true);
                bindButton(button, hero);
                // Rows are rebuilt from scratch on every refresh, so repeated refreshes do not
                // stack duplicate rows.
                recommendContainer.removeAllViews();
                if (copy.isEmpty()) {
                    return;
                }
                for (AppInfo app : copy) {
                    View item = LayoutInflater.from(getContext()).inflate(LayoutIds.itemApkFeed, recommendContainer, false);

                    logo = item.findViewById(IdRes.itemIcon);
                    Glide.with(GameRewardManager.getInstance().getContext()).load(app.iconUrl).transform(new RoundCornerTransform(ScreenUtils.dp2px(5.0F))).into(logo);
                    title = item.findViewById(IdRes.itemName);
                    title.setText(app.name);
                    desc = item.findViewById(IdRes.itemDesc);
                    desc.setText(app.description);
                    button = item.findViewById(IdRes.itemButton);
                    bindButton(button, app);
                    recommendContainer.addView(item);
                }
            }

        }

        @Override
        protected void onStart() {
            super.onStart();
            refreshContent();
        }

        @Override
        public void show() {
            // The fetch starts after the dialog is visible; its result is handled in
            // onFeedFetched.
            super.show();
            fetchFeed(new Callback<Boolean>() {
                @Override
                public void call(Boolean success) {
                    onFeedFetched(success);
                }
            });
        }

    }

    /**
     * Global progress and result callbacks used only by download(); set with setListener.
     */
    public interface ApkDownloadListener {
        void onComplete(String pkg);
        void onProgress(String pkg, String progress);
        void onError(String pkg);
    }

    public static void setListener(ApkDownloadListener apkDownloadListener) {
        listener = apkDownloadListener;
    }

    /**
     * One feed entry. JsonKey maps the short JSON keys to fields, for example "pkg" to
     * packageName.
     */
    public static class AppInfo {
        @JsonKey(value = "name")
        public String name;
        @JsonKey(value = "url")
        public String downloadUrl;
        @JsonKey(value = "pkg")
        public String packageName;
        @JsonKey(value = "icon")
        public String iconUrl;
        @JsonKey(value = "desc")
        public String description;
    }
}

/*
 * Runs a multi-day cash task list for new users. Task groups are loaded from preferences, or from
 * a built-in JSON with three day groups. Groups unlock by how many calendar days have passed since
 * the first opening, advance with watched reward ads, and are claimed for a capped cash amount.
 * All state lives in the static taskGroups list, and each change ends in saveAndRefresh, which
 * writes the list back as JSON and redraws the open dialog. loadDefaultTasks must run before
 * showCashDialog; otherwise the list is empty and nothing is unlocked or shown.
 */
package com.ralbevik.sdk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lucky.coin.sdk.CoinSdk;

import util.PreferenceStore;
import util.UiThreadUtils;
import util.ToastUtils;
import util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewCash {
    /**
     * One task as stored in the JSON: current/total is progress and value is the cash added when
     * it is claimed. In the shown code status only moves forward: unlocking takes 0 to 1 for ad
     * tasks or to 2 for login tasks, finishing the ads takes 1 to 2, and claiming takes 2 to 3.
     */
    static class LocalTask {
        public String code;
        public String title;
        public int current;
        public int total;
        public long value;
        public int status; //0:locked 1:in progress 2:claimable 3:claimed
        public int type; //0:ad 1:login
    }

    /**
     * One day's tasks. The group's index in taskGroups, not the day field, decides when it unlocks
     * and which group index clicks pass back; day is only shown as a label.
     */
    static class NewUserCashTaskGroup {
        public int day;
        public List<LocalTask> list;
        public NewUserCashTaskGroup() {
            this.list = new ArrayList<>();
        }
    }

    /**
     * Shared by every static method and by the dialog's adapter. It is filled by loadDefaultTasks
     * and persisted under KEY_NEW_CASH_JSON.
     */
    private static List<NewUserCashTaskGroup> taskGroups = new ArrayList<NewUserCashTaskGroup>();

    /**
     * Counts whole calendar days from the first call (stored then) to the time from CoinSdk, then
     * unlocks groups 0 through that count. Example: first call at 23:00 one day and a later call
     * at 01:00 the next. Both are cut to midnight, the loop runs once, days is 1, and groups 0 and
     * 1 unlock. Counts beyond the number of groups change nothing more.
     */
    private static void unlockTasksByDays() {
        Context context = GameRewardManager.getInstance().getContext();
        long now = CoinSdk.getInstance().getServerTimeMillis();
        long saveTime = PreferenceStore.of(context).getLong("KEY_NEW_CASH_FIRST_TIME", 0);
        // A stored 0 means no first time yet, so the current time becomes day 0 and is kept for
        // later calls.
        if (saveTime == 0) {
            PreferenceStore.of(context).putLong("KEY_NEW_CASH_FIRST_TIME", now);
            saveTime = now;
        }

        // Both times are truncated to midnight in the device's default time zone, so the count is
        // of date changes, not of 24-hour spans.
        Calendar saveCal = Calendar.getInstance();
        saveCal.setTimeInMillis(saveTime);
        saveCal.set(Calendar.HOUR_OF_DAY, 0);
        saveCal.set(Calendar.MINUTE, 0);
        saveCal.set(Calendar.SECOND, 0);
        saveCal.set(Calendar.MILLISECOND, 0);

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MILLISECOND, 0);

        int days = 0;
        // Steps one date at a time until today's midnight. A first time later than now leaves days
        // at 0.
        while (saveCal.before(nowCal)) {
            days++;
            saveCal.add(Calendar.DATE, 1);
        }

        try {
            int maxDays = taskGroups.size();
            for (int i = 0; i <= days; i++) {
                if (i < maxDays) {
                    NewUserCashTaskGroup taskGroup = taskGroups.get(i);
                    for (LocalTask task : taskGroup.list) {
                        // Login tasks count as done once their day arrives: progress is filled and
                        // a locked one becomes claimable. An already claimed one keeps status 3.
                        if (task.type == 1) { // login task
                            task.current = task.total;
                            if (task.status == 0) {
                                task.status = 2;
                            }
                            continue;
                        }
                        // Ad tasks only move from locked to in progress here; later statuses stay
                        // as they are.
                        if (task.status == 0) {
                            task.status = 1;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Saves even when nothing changed, so the first-time unlock is written before the dialog
        // reads the list.
        saveAndRefresh();
    }

    /**
     * Adds a claimed reward to the stored total, capped at 938. For example, 900 plus 60 stores
     * 938, not 960. The open dialog then animates to the new amount.
     */
    private static void addCashAmount(int value) {
        Context context = GameRewardManager.getInstance().getContext();
        int old = PreferenceStore.of(context).getIntOrDefault("KEY_NEW_CASH_AMOUNT", 0);
        int newAmount = old + value;
        newAmount = Math.min(newAmount, 938);
        
        PreferenceStore.of(context).putInt("KEY_NEW_CASH_AMOUNT", newAmount);
        saveAndRefresh();
    }

    /**
     * Replaces taskGroups with the saved JSON, or with the built-in default when nothing is saved
     * yet. The default has day groups of three, three and two tasks, and days 1 and 2 start with a
     * login task. Because saveAndRefresh writes the whole list back, progress and claims survive a
     * restart.
     */
    public static void loadDefaultTasks() {
        Context context = GameRewardManager.getInstance().getContext();
        String json = PreferenceStore.of(context).getString("KEY_NEW_CASH_JSON", "[{\"day\":1,\"list\":[{\"title\":\"微信登录成功\",\"current\":0,\"total\":1,\"value\":160,\"status\":0,\"type\":1},{\"title\":\"\",\"current\":0,\"total\":1,\"value\":60,\"status\":0,\"type\":0},{\"title\":\"\",\"current\":0,\"total\":3,\"value\":180,\"status\":0,\"type\":0}]},{\"day\":2,\"list\":[{\"title\":\"微信登录成功\",\"current\":0,\"total\":1,\"value\":40,\"status\":0,\"type\":1},{\"title\":\"\",\"current\":0,\"total\":3,\"value\":160,\"status\":0,\"type\":0},{\"title\":\"\",\"current\":0,\"total\":8,\"value\":300,\"status\":0,\"type\":0}]},{\"day\":3,\"list\":[{\"title\":\"\",\"current\":0,\"total\":8,\"value\":38,\"status\":0,\"type\":0},{\"title\":\"\",\"current\":0,\"total\":15,\"value\":62,\"status\":0,\"type\":0}]}]");
        taskGroups.clear();
        taskGroups.addAll(ScreenUtils.parseArray(json, NewUserCashTaskGroup[].class));
    }

    private static boolean isFinalTaskReady(int groupIndex) {
        try {
            // Only the last task of the last group is checked; any other group index gives false.
            if (groupIndex == taskGroups.size() - 1) {
                NewUserCashTaskGroup group = taskGroups.get(groupIndex);
                int taskIndex = group.list.size() - 1;
                LocalTask task = group.list.get(taskIndex);
                // True one step before the end, e.g. total 15 and current 14; the click handler
                // then refuses to start another ad. An empty task list throws, is caught, and
                // gives false.
                return task.current >= task.total - 1;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Points at the dialog being shown so saveAndRefresh can redraw it. It is weak so a stale
     * dialog is not kept, and it is cleared on dismiss.
     */
    private static WeakReference<CashDialog> dialogRef;
    /**
     * Shows the stored cash amount with a counting animation and a progress bar, plus one list row
     * per day group.
     */
    public static class CashDialog extends BaseDialog {
        private TextView amountText;
        private ProgressBar progressBar;
        private ValueAnimator valueAnimator;
        private int cashAmount;
        private TaskAdapter taskAdapter;
        public CashDialog(@NonNull Activity activity) {
            super(activity);
            setContentView(LayoutIds.cashDialog);
            amountText = findViewById(IdRes.amountText);
            // Start and end values are set on each refresh; each change animates over 1000 ms.
            valueAnimator = ValueAnimator.ofInt(0, 0);
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    amountText.setText(animatedValue + "");
                }
            });
            progressBar = findViewById(IdRes.progressBar);
            taskAdapter = new TaskAdapter();
            RecyclerView taskList = findViewById(IdRes.taskList);
            taskList.setLayoutManager(new LinearLayoutManager(getContext()));
            taskList.setAdapter(taskAdapter);
            refreshView();
        }
        @Override
        protected void onCloseRequested() {
            super.onCloseRequested();
            // Closing the dialog also plays a full-screen video when one is ready.
            if (GameRewardManager.getInstance().isInterstitialReady()) {
                GameRewardManager.getInstance().showFullscreenVideo();
            }
        }

        /**
         * Animates from the amount shown last (0 on the first call) to the stored one, then keeps
         * it as the next start. The adapter gets the current groups on each call, so it redraws
         * after any save.
         */
        public void refreshView() {
            int cashAmount = PreferenceStore.of(getContext()).getInt("KEY_NEW_CASH_AMOUNT");
            valueAnimator.setIntValues(this.cashAmount, cashAmount);
            valueAnimator.start();
            this.cashAmount = cashAmount;
            progressBar.setProgress(cashAmount);
            taskAdapter.updateGroups(taskGroups);
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds up to three task slots per row. The third slot's views sit in one Group, so a single
     * visibility call hides them all.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;
        TextView task1Title;
        TextView task2Title;
        TextView task3Title;
        TextView task1Count;
        TextView task2Count;
        TextView task3Count;
        TextView task1Reward;
        TextView task2Reward;
        TextView task3Reward;
        TextView task1Button;
        TextView task2Button;
        TextView task3Button;
        Group task3Group;
        ProgressBar task1Progress;
        ProgressBar task2Progress;
        ProgressBar task3Progress;
        ImageView task1Icon;
        ImageView task2Icon;
        ImageView task3Icon;
        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(IdRes.dayText);
            task1Title = itemView.findViewById(IdRes.task1Title);
            task2Title = itemView.findViewById(IdRes.task2Title);
            task3Title = itemView.findViewById(IdRes.task3Title);
            task1Count = itemView.findViewById(IdRes.task1Count);
            task2Count = itemView.findViewById(IdRes.task2Count);
            task3Count = itemView.findViewById(IdRes.task3Count);
            task1Reward = itemView.findViewById(IdRes.task1Reward);
            task2Reward = itemView.findViewById(IdRes.task2Reward);
            task3Reward = itemView.findViewById(IdRes.task3Reward);
            task1Button = itemView.findViewById(IdRes.task1Button);
            task2Button = itemView.findViewById(IdRes.task2Button);
            task3Button = itemView.findViewById(IdRes.task3Button);
            task3Group = itemView.findViewById(IdRes.task3Group);
            task1Progress = itemView.findViewById(IdRes.task1Progress);
            task2Progress = itemView.findViewById(IdRes.task2Progress);
            task3Progress = itemView.findViewById(IdRes.task3Progress);
            task1Icon = itemView.findViewById(IdRes.task1Icon);
            task2Icon = itemView.findViewById(IdRes.task2Icon);
            task3Icon = itemView.findViewById(IdRes.task3Icon);

            // Each button carries its slot index. The claim path passes it to updateTask as the
            // index in the group's list.
            task1Button.setTag(0);
            task2Button.setTag(1);
            task3Button.setTag(2);
        }
    }

    /**
     * Shows one row per day group. updateGroups copies the group references, so rows show and edit
     * the same objects held in taskGroups.
     */
    static class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder> {
        private final List<NewUserCashTaskGroup> groups = new ArrayList<>();
        @NonNull
        @Override
        public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.taskItem, parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
            // position matches the index in taskGroups because both lists share one order, and it
            // is passed on as groupIndex.
            NewUserCashTaskGroup group = groups.get(position);
            holder.dayText.setText(String.format("第%d天", group.day));
            List<LocalTask> tasks = group.list;
            
            // The day label shows an arrow only while the group's first task is still locked.
            holder.dayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, tasks.get(0).status == 0 ? DrawableIds.arrowIcon : 0, 0);

            // Slots are bound only when the group has at least two tasks; the third slot is shown
            // only when a third task exists.
            if (tasks.size() >= 2) {
                bindTask(position, tasks.get(0), holder.task1Icon, holder.task1Title, holder.task1Progress, holder.task1Count, holder.task1Button, holder.task1Reward);
                bindTask(position, tasks.get(1), holder.task2Icon, holder.task2Title, holder.task2Progress, holder.task2Count, holder.task2Button, holder.task2Reward);

                if (tasks.size() >= 3) {
                    holder.task3Group.setVisibility(View.VISIBLE);
                    bindTask(position, tasks.get(2), holder.task3Icon, holder.task3Title, holder.task3Progress, holder.task3Count, holder.task3Button, holder.task3Reward);
                } else {
                    holder.task3Group.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sets the slot's look from status and installs a click listener tied to this task and
         * group. Rebinding replaces the listener, so a recycled row acts on its new task.
         */
        private void bindTask(int groupIndex, LocalTask task, ImageView iconImg, TextView titleTxt, ProgressBar progressBar,  TextView progressTxt, TextView button, TextView reward) {
            switch (task.status) {
                case 0:
                    button.setBackgroundResource(DrawableIds.bgIdle);
                    iconImg.setImageResource(DrawableIds.iconIdle);
                    break;
                case 1:
                    button.setBackgroundResource(DrawableIds.bgActive);
                    iconImg.setImageResource(DrawableIds.iconIdle);
                    break;
                case 2:
                    button.setBackgroundResource(DrawableIds.bgClaim);
                    iconImg.setImageResource(DrawableIds.iconDone);
                    break;
                case 3:
                    button.setBackgroundResource(DrawableIds.bgClaimed);
                    iconImg.setImageResource(DrawableIds.iconDone);
                    break;
            }
            // Empty titles, which every ad task in the default JSON has, are replaced by a text
            // built from total.
            titleTxt.setText(!TextUtils.isEmpty(task.title) ? task.title : String.format("看%d个激励视频", task.total));
            // Percent in float math: 3 of 8 gives 37.5, set as 37.
            progressBar.setProgress((int) (task.current * 100f / task.total));
            progressTxt.setText(task.current + "/" + task.total);
            reward.setText("+" + task.value + "元");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads status at click time, not at bind time, so a change since binding is
                    // honored.
                    switch (task.status) {
                        case 0:
                            ToastUtils.show(StringIds.taskNotStarted);
                            break;
                        case 1:
                            // An ad is offered unless the final task is one step from done; in
                            // that case a toast is shown instead.
                            if (!NewCash.isFinalTaskReady(groupIndex)) {
                                GameRewardManager.getInstance().loadAndShowAd(GameRewardManager.getInstance().getHolderActivity(),
                                        new RewardAdListener(null) {
                                            @Override
                                            public void onClosed() {
                                                super.onClosed();
                                                // Only a closed ad counts, and each close advances
                                                // every ad task of this group by one.
                                                NewCash.advanceAdTask(groupIndex);
                                            }

                                            @Override
                                            public void onAdError(String message) {
                                                super.onAdError(message);
                                                ToastUtils.show(StringIds.adLoadFailed);
                                            }
                                        });
                            } else {
                                ToastUtils.show(StringIds.finalTaskLocked);
                            }
                            break;
                        // Sets status 3 first, so the saved list already holds the claim. The cash
                        // is added after that, which saves and refreshes again.
                        case 2:
                            task.status = 3;
                            NewCash.updateTask(groupIndex, (Integer) button.getTag(), task);
                            NewCash.addCashAmount((int) task.value);
                            showRewardToast(task.value);
                            break;
                        case 3:
                            break;
                    }
                }
            });
        }

        /**
         * Shows the reward in a custom centered layout, using the manager's context rather than
         * the dialog's.
         */
        private void showRewardToast(long cash) {
            Context context = GameRewardManager.getInstance().getContext();
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            View layout = LayoutInflater.from(context).inflate(LayoutIds.toastReward, null);
            TextView text = layout.findViewById(IdRes.toastText);
            text.setText("+" + cash);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /**
         * Copies the references into the adapter's own list and redraws all rows.
         */
        public void updateGroups(List<NewUserCashTaskGroup> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    /**
     * Set as the dialog's dismiss listener, so saveAndRefresh stops redrawing a closed dialog.
     */
    private static void onDialogDismissed(DialogInterface dialog) {
        dialogRef = null;
    }

    /**
     * Does nothing for a finishing or destroyed activity, which cannot host a dialog.
     */
    private static void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        CashDialog dialog = new CashDialog(activity);
        dialog.setOnDismissListener(NewCash::onDialogDismissed);
        dialog.show();
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * Unlocks tasks on the caller's thread first, so the dialog built afterwards on the UI thread
     * already shows the new statuses.
     */
    public static void showCashDialog(Activity activity) {
        unlockTasksByDays();
        UiThreadUtils.runOnUiThread(() -> showDialog(activity));
    }

    /**
     * Writes the whole list with Gson under the key loadDefaultTasks reads, then redraws the
     * dialog if it is still referenced.
     */
    private static void saveAndRefresh() {
        Context context = GameRewardManager.getInstance().getContext();
        PreferenceStore.of(context).putString("KEY_NEW_CASH_JSON", new Gson().toJson(NewCash.taskGroups));
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().refreshView();
        }
    }

    /**
     * Each closed ad adds one to every ad task of the group, clamped to its total, so tasks with
     * different totals fill in parallel. Example: with totals 3 and 8, after three ads the first
     * is claimable and the second shows 3/8. An in-progress task that reaches its total becomes
     * claimable; a locked one keeps status 0. A bad index is caught and nothing is saved.
     */
    private static void advanceAdTask(int groupIndex) {
        try {
            NewUserCashTaskGroup group = taskGroups.get(groupIndex);
            for (LocalTask task : group.list) {
                if (task.type == 0) {
                    task.current = Math.min(task.current + 1, task.total);
                    if (task.current >= task.total && task.status == 1) {
                        task.status = 2;
                    }
                }
            }
            saveAndRefresh();
        } catch (Exception ignored) {}
    }

    /**
     * Writes the task into its slot index in the group and saves. An index out of range is caught,
     * and then nothing is saved.
     */
    private static void updateTask(int groupIndex, int taskIndex, LocalTask task) {
        try {
            NewUserCashTaskGroup taskGroup = taskGroups.get(groupIndex);
            taskGroup.list.set(taskIndex, task);
            saveAndRefresh();
        } catch (Exception ignored) {
        }
    }
}

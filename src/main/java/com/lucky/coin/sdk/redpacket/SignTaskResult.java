/*
 * Parses the sign-in task response into a plain result object. The four counters are read
 * directly, and each element of the tasks array becomes a Task that keeps only its title.
 */
package com.lucky.coin.sdk.redpacket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Today's sign-in task: ads to view, ads viewed, tasks that can be completed, and the tasks. */
public class SignTaskResult {
    public boolean todayAlreadyClockIn;
    public int needViewAdCount;
    public int alreadyViewAdCount;
    public int canCompletedCount;
    public List<Task> tasks = new ArrayList<>();

    public static SignTaskResult fromJson(JSONObject json) {
        SignTaskResult result = new SignTaskResult();
        result.todayAlreadyClockIn = json.optBoolean("todayAlreadyClockIn");
        result.needViewAdCount = json.optInt("needViewAdCount");
        result.alreadyViewAdCount = json.optInt("alreadyViewAdCount");
        result.canCompletedCount = json.optInt("canCompletedCount");
        JSONArray array = json.optJSONArray("tasks");
        // A missing or non-array tasks key gives a null array, which ends the loop at once and
        // leaves the list empty instead of throwing.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Task task = new Task();
            // Only the title is copied; any other keys of the element are ignored.
            task.title = item.optString("title");
            result.tasks.add(task);
        }
        return result;
    }

    /** One day's task of the sign-in plan. */
    public static class Task {
        public String title;
    }
}

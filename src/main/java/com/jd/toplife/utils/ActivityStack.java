package com.jd.toplife.utils;

import android.app.Activity;
import android.content.Intent;

import com.jd.common.cache.LogUtil2;
import com.jd.toplife.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    private static List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public void returnToMain(int pendingIndex) {
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {

            Activity activity = iterator.next();
                LogUtil2.log("", "activity22: " + activity);
            if (activities.size() > 1) {
                if (null != activity) {
                    LogUtil2.log("", "activity: " + activity);
                    if (!activity.toString().contains("MainActivity")) {
                        activity.finish();
                        iterator.remove();
                    } else {
                        ((MainActivity) activity).pendingIndex = pendingIndex;
                    }
                }
            } else {
                Intent intent = new Intent(activity.getApplication(), MainActivity.class);
                activity.startActivity(intent);
                if (!activity.toString().contains("MainActivity")) {
                    activity.finish();
                    iterator.remove();
                }
                return;
            }
        }
    }

    public void closeToTop(int pendingIndex, String fromFlag) {
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {

            Activity activity = iterator.next();
                LogUtil2.log("", "activity22: " + activity);
            if (activities.size() > 1) {
                if (null != activity) {
                    LogUtil2.log("", "activity: " + activity);
                    if (fromFlag.equals("toplife")) {
                        Intent intent = new Intent(activity.getApplication(), MainActivity.class);
                        activity.startActivity(intent);
                    }
                    if (activity.toString().equals(activities.get(activities.size() - 1).toString())) {
                        activity.finish();
                        iterator.remove();
                    }
                }
            } else {
                Intent intent = new Intent(activity.getApplication(), MainActivity.class);
                activity.startActivity(intent);
                if (!activity.toString().contains("MainActivity")) {
                    activity.finish();
                    iterator.remove();
                }
                return;
            }
        }
    }
}

/*
 * Tracks open activities in one process-wide list so utility code can reach the top screen and
 * close screens in bulk. Activities are expected to call add when they start and remove when they
 * go away, and the last element is treated as the top. The toast methods use that top activity as
 * their context. finishAll closes and forgets every entry, while returnToMain and closeToTop walk
 * the list with its iterator, finishing and dropping entries until a main screen is left. The list
 * is static and has no locking.
 */
package com.jd.toplife.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.common.cache.LogUtil2;
import com.jd.toplife.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    /**
     * Eager singleton whose instance holds no state of its own; every method works on the static
     * list.
     */
    private static ActivityStack instance = new ActivityStack();
    private static List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Shows the text as a toast over the activity on top. */
    public void showToast(int textRes) {
        if (!activities.isEmpty()) {
            // With no tracked activity the call does nothing.
            Toast.makeText(activities.get(activities.size() - 1), textRes, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the layout as a toast over the activity on top, with the text in its first TextView. */
    public void showToast(int layoutRes, String text) {
        if (!activities.isEmpty()) {
            Activity top = activities.get(activities.size() - 1);
            // Inflated with no parent, so the whole tree, root included, becomes the toast's view.
            View view = LayoutInflater.from(top).inflate(layoutRes, null);
            TextView textView = firstTextView(view);
            if (textView != null) {
                textView.setText(text);
            }
            Toast toast = new Toast(top);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Depth-first, pre-order search: a TextView root wins; otherwise children are tried in index
     * order and the first hit in the earliest subtree is returned, or null when the tree has none.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstTextView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void finishAll() {
        // The size is read once and the list is cleared only after the loop, so finishing never
        // shifts indices mid-loop; null entries are skipped.
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    /**
     * Walks from the oldest entry. While more than one entry remains, any activity whose toString
     * lacks "MainActivity" is finished and removed, and a main one receives pendingIndex. Once a
     * single entry is left, MainActivity is started from it, the entry is finished and removed
     * unless it is a main one, and the walk stops. Example: [Main, A, B] finishes A and B and
     * leaves [Main] with pendingIndex set.
     */
    public void returnToMain(int pendingIndex) {
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {

            Activity activity = iterator.next();
                LogUtil2.log("", "activity22: " + activity);
            if (activities.size() > 1) {
                if (null != activity) {
                    LogUtil2.log("", "activity: " + activity);
                    if (!activity.toString().contains("MainActivity")) {
                        activity.finish();
                        // Removing through the iterator keeps the walk valid; removing from the
                        // list directly would throw ConcurrentModificationException on the next
                        // step.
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

    /**
     * Like returnToMain, but while more than one entry remains it finishes and removes only the
     * entry whose toString equals that of the current last entry. With fromFlag "toplife" it also
     * starts MainActivity from every visited entry. Example: [Main, A] keeps Main, which is not
     * last, then finishes and removes A, leaving [Main].
     */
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

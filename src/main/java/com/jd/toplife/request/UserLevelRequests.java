package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

/**
 * Member level calls: the user's level, its change since the last visit, the levels by privilege,
 * and marking the level change as seen.
 */
public class UserLevelRequests {

    /**
     * Shared by every level call: callback id 1, no params, no progress shown. activity must not
     * be null, since it is dereferenced directly.
     */
    private static void send(BaseActivity activity, String path, FullCallback callback) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath(path);
        task.setShowProgress(false);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    public static void requestUserLevel(BaseActivity activity, FullCallback callback) {
        send(activity, "user/level", callback);
    }

    public static void requestLevelUpdate(BaseActivity activity, FullCallback callback) {
        send(activity, "user/level/update", callback);
    }

    public static void requestLevelByPrivilege(BaseActivity activity, FullCallback callback) {
        send(activity, "user/level/privilege", callback);
    }

    public static void requestCloseLevelUpdateFlag(BaseActivity activity, FullCallback callback) {
        send(activity, "user/level/closeUpdateFlag", callback);
    }
}

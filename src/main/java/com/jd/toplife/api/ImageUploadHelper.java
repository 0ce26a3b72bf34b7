/*
 * Uploads one local image by building a secure RequestTask for the user/EditUserPic function and
 * starting it on an HttpGroup obtained from the activity; the result reaches the caller's
 * FullCallback.
 */
package com.jd.toplife.api;

import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

import java.util.ArrayList;

public class ImageUploadHelper {

    public static void uploadUserPic(BaseActivity activity, HttpGroup.FullCallback listener, String filePath, String fileField) {
        RequestTask task = new RequestTask();
        task.setFunctionId("user/EditUserPic");
        task.setCallback(listener);
        task.setSecure(true);
        task.setRequestType(1);
        // The task takes a list of paths, so the single file is wrapped in a one-element list.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(filePath);
        task.setFilePaths(paths);
        task.setFileField("imageFile");
        task.setMode(1);
        HttpGroup httpGroup = activity.newHttpGroup(task);
        httpGroup.start();
    }
}

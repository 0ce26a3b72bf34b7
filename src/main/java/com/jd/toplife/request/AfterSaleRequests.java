/*
 * Sends each after-sale call (carrier, service type, refund detail, apply reasons, commit, pickup
 * time, express) as a RequestTask. Each task carries a string map of parameters, has the progress
 * display off, and is started immediately through the activity's HTTP group. Every method except
 * commitAfterSale uses callback id 1; the commit uses 0, so a callback that switches on the id
 * sees the submit reply separately from the lookups. Methods that take an int id pass it on as the
 * request id.
 */
package com.jd.toplife.request;

import com.jd.common.cache.RequestTask;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AfterSaleRequests {
	public static void requestCarrier(BaseActivity activity,FullCallback callback,HashMap<String, String> map) {
		RequestTask task = new RequestTask();
		task.setCallbackId(1);
		task.setPath("afterSale/afsCarrier");
		task.setCallback(callback);
		task.setMapParams(map);
		task.setShowProgress(false);
		// Requires a non-null activity, because the task is started straight away.
		activity.newHttpGroup(task).start();
	}

	public static void requestAfsType(BaseActivity activity,FullCallback callback,HashMap<String, String> map,int id) {
		RequestTask task = new RequestTask();
		task.setCallbackId(1);
		task.setPath("afterSale/afsType");
		task.setCallback(callback);
		// The int id becomes a decimal request id string, e.g. 7 becomes "7".
		task.setRequestId(id+"");
		task.setMapParams(map);
		task.setShowProgress(false);
		activity.newHttpGroup(task).start();
	}

	public static void requestRefundDetail(BaseActivity activity,FullCallback callback,HashMap<String, String> map) {
		RequestTask task = new RequestTask();
		task.setCallbackId(1);
		task.setPath("afterSale/refundDetail");
		task.setCallback(callback);
		task.setMapParams(map);
		task.setShowProgress(false);
		activity.newHttpGroup(task).start();
	}

	public static void requestApplyReasons(BaseActivity activity,FullCallback callback,HashMap<String, String> map,int id) {
		RequestTask task = new RequestTask();
		task.setCallbackId(1);
		task.setPath("afterSale/applyReasons");
		task.setCallback(callback);
		task.setRequestId(id+"");
		task.setMapParams(map);
		task.setShowProgress(false);
		activity.newHttpGroup(task).start();
	}

	public static void commitAfterSale(BaseActivity activity, FullCallback callback, HashMap<String, String> map,List<String> photoList,int id) {
		RequestTask task = new RequestTask();
		task.setCallbackId(0);
		task.setPath("afterSale/commitAfs");
		task.setCallback(callback);
		task.setRequestId(id+"");
		task.setMapParams(map);
		// When photos are present, the task switches to upload mode 1 with the file field
		// "questionPic". A null or empty list sends only the map.
		if (photoList != null && photoList.size() > 0) {
			task.setUploadMode(1);
			task.setFileParamName("questionPic");
			// Callers must pass an ArrayList, because the list is cast before it is handed over;
			// any other List implementation throws ClassCastException.
			task.setFileList((ArrayList) photoList);
		}
		task.setShowProgress(false);
		activity.newHttpGroup(task).start();
	}

	public static void requestFetchGoodsTime(BaseActivity activity,FullCallback callback,HashMap<String, String> map,int id) {
		RequestTask task = new RequestTask();
		task.setCallbackId(1);
		task.setPath("afterSale/getFetchGoodsTime");
		task.setCallback(callback);
		task.setRequestId(id+"");
		task.setMapParams(map);
		task.setShowProgress(false);
		activity.newHttpGroup(task).start();
	}


	public static void submitExpress(BaseActivity activity,FullCallback callback,HashMap<String, String> map) {
		RequestTask task = new RequestTask();
		task.setCallbackId(1);
		task.setPath("afterSale/submitExpress");
		task.setCallback(callback);
		task.setMapParams(map);
		task.setShowProgress(false);
		activity.newHttpGroup(task).start();
	}
}

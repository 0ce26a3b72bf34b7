/*
 * Keeps a local backlog of event-report records in a single file and drives their resending.
 * saveBuryParam parses an incoming record and appends it, together with the SDK's current request
 * parameter, to the list already on disk, then rewrites the file, but only while fewer than 50
 * entries are stored. supplementBuryData reloads that list and hands each entry, as JSON, to
 * BuryDataSender along with the whole list. removeBuryParam drops entries whose creation time
 * matches a sent record and rewrites the file. The three methods share state only through the file
 * that BuryFileStorage reads and writes.
 */
package com.branorio.common.bury.commonutil;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.common.bury.net.upload.BuryDataSender;
import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.common.bury.businessbean.FileStorageBean;
import com.branorio.common.bury.request.BuryRequestParam;
import com.branorio.common.bury.util.BuryListUtil;
import com.branorio.common.bury.util.JDPayJsonUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class BuryDataManager {

    /**
     * Reads the stored file and returns its entries as typed BuryRequestParam objects. The result
     * is never null: it stays an empty list when the file is missing, empty or unparsable, or
     * holds no entries.
     */
    private ArrayList loadBuryParams(Context context) {
        BuryFileStorage buryFileStorage = new BuryFileStorage();
        String result = buryFileStorage.readFile(context);
        FileStorageBean fileStorageBean = null;
        ArrayList<BuryRequestParam> objectList = new ArrayList<>();

        if (!TextUtils.isEmpty(result)) {
            fileStorageBean = JDPayJsonUtil.jsonToObject(result, FileStorageBean.class);
        }
        if (fileStorageBean != null) {
            if (BuryListUtil.isNotEmpty(fileStorageBean.getBurys())) {
                // The stored list is turned back into JSON and read as a BuryRequestParam array,
                // so each element gets the concrete type whatever element type the bean's list
                // held after parsing.
                String toJson = new Gson().toJson(fileStorageBean.getBurys());

                if (TextUtils.isEmpty(toJson)) {
                    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "toJson is null");
                } else {
                    BuryRequestParam[] params = new Gson().fromJson(toJson, BuryRequestParam[].class);

                    if (params == null || params.length == 0) {
                        JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "list is null");
                    } else {
                        objectList = new ArrayList<>(Arrays.asList(params));
                    }
                }
            }
        }
        return objectList;
    }

    /**
     * 补充数据
     */
    public void supplementBuryData(Context context) {
        ArrayList objectList = loadBuryParams(context);
        BuryRequestParam requestParam;
        BuryDataSender iBuryDataSender = new BuryDataSender();

        try {
            if (!BuryListUtil.isEmpty(objectList)) {
                // Each entry is sent on its own, but the whole loaded list goes with it, so the
                // sender has the current backlog to work on.
                for (int i = 0; i < objectList.size(); i++) {
                    requestParam = (BuryRequestParam) objectList.get(i);

                    // A null entry ends the whole pass, and any later entries are not sent in this
                    // call.
                    if (requestParam == null) {
                        JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "supplementBuryData buryRequestParam is null");
                        return;
                    } else {
                        String postString = new Gson().toJson(requestParam);

                        if (!TextUtils.isEmpty(postString)) {
                            iBuryDataSender.sendBuryData(context, postString, objectList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "supplementBuryData Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 存储数据
     */
    public void saveBuryParam(Context context, String postString) {
        if (TextUtils.isEmpty(postString)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "JDPayCommonDataUtil fileDateWrite json:" + postString);
            return;
        }

        BuryFileStorage buryFileStorage = new BuryFileStorage();
        BuryRequestParam requestParam;
        ArrayList<BuryRequestParam> objectList;
        FileStorageBean fileStorageBean;
        String json;
        try {
            // Any exception from parsing or from setting the tag is logged by the catch below, and
            // nothing is written.
            requestParam = JDPayJsonUtil.jsonToObject(postString, BuryRequestParam.class);
            BuryRequestParam buryRequestParam = JDPayBury.getBuryRequestParam();
            requestParam.getBuryDeviceParam().setTag("1");
            objectList = loadBuryParams(context);

            if (BuryListUtil.isEmpty(objectList)) {
                objectList = new ArrayList<>();
            }
            // The cap is checked before adding. With 49 stored, two more are added and 51 are
            // written; with 50 or more, the file is left unchanged.
            if (BuryListUtil.isNotEmpty(objectList) && objectList.size() >= 50) {
                JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPayBurySDK, "存储条数超限");
            } else {
                // Each save adds two entries, the parsed record and the SDK's own request
                // parameter, and only when both exist. Otherwise the existing list is rewritten as
                // it is.
                if (requestParam != null && buryRequestParam != null) {
                    objectList.add(requestParam);
                    objectList.add(buryRequestParam);
                }

                fileStorageBean = new FileStorageBean();
                fileStorageBean.setBurys(objectList);
                json = JDPayJsonUtil.objectToJson(fileStorageBean, FileStorageBean.class);
                buryFileStorage.writeFile(context, json);
            }
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 删除本地存储数据
     */
    public void removeBuryParam(Context context, String postString, ArrayList arrayList) {
        try {
            if (!TextUtils.isEmpty(postString) && BuryListUtil.isNotEmpty(arrayList)) {
                BuryFileStorage buryFileStorage;
                String createTime;
                FileStorageBean fileStorageBean;
                String json;
                // Entries are matched only by the creation time of their event part, not by their
                // full content.
                createTime = JDPayJsonUtil.jsonToObject(postString, BuryRequestParam.class).getBuryEventParam().getCreateTime();
                for (int i = 0; i < arrayList.size(); i++) {
                    // The caller's list is changed in place, and the file is rewritten after each
                    // removal with whatever remains.
                    if (((BuryRequestParam) arrayList.get(i)).getBuryEventParam().getCreateTime().equals(createTime)) {
                        arrayList.remove(i);
                        buryFileStorage = new BuryFileStorage();
                        fileStorageBean = new FileStorageBean();
                        fileStorageBean.setBurys(arrayList);
                        json = JDPayJsonUtil.objectToJson(fileStorageBean, FileStorageBean.class);
                        buryFileStorage.writeFile(context, json);
                    }
                }
            }
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }
}

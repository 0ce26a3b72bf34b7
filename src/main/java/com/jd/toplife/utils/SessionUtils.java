/*
 * Static helpers for product, session and analytics code. They pick a sku from selected
 * specification values, store session values and the chosen address through PrefUtils, check
 * installed apps, reflect an object's fields into a map, do time and leap-year math, test view
 * visibility, and report actions with location to StatReporter. buildSkuIdAt fills three value
 * slots from one new choice plus the already selected names, then hands them to buildSkuId, which
 * matches them against the product's color and size entries. The tracking methods read coordinates
 * stored earlier under "lon" and "lat", so reports carry a location only after those are saved.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.jd.common.cache.PrefUtils;
import com.jd.stat.security.report.StatReporter;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.SpecificationBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionUtils {
    /**
     * Copies a list by serializing it to bytes and reading it back, so the result shares no
     * element objects with src. The list and every element must be Serializable, or writeObject
     * throws NotSerializableException. The unchecked cast expects what was written to come back as
     * a List.
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * True only for a non-null, non-empty list with no null or empty element; both [] and ["a",
     * ""] give false.
     */
    public static boolean hasValues(List<String> list) {
        if (list != null && list.size() > 0) {
            for (String s : list) {
                if (TextUtils.isEmpty(s)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * specIndex picks which slot (0, 1 or 2) takes the new value mList, and the other slots come
     * from getSelectNamelist by position. For index 0, mList goes to the first sale property row
     * whose values are all present. Slots 2 and 3 are then filled from the selected names when the
     * list is long enough, which overwrites mList if it landed there. Any other index leaves all
     * slots empty, and "" is returned. Example: index 1 with names ["Red", "S", "Cotton"] and
     * mList "M" gives Red, M, Cotton.
     */
    public static String buildSkuIdAt(int specIndex, String mList, SpecificationBean mgoodsDetailsBean) {
        String value1 = "";
        String value2 = "";
        String value3 = "";
        switch (specIndex) {
            case 0:
                if (hasValues(mgoodsDetailsBean.getSalePropSeq().getValue1())) {
                    value1 = mList;
                } else if (hasValues(mgoodsDetailsBean.getSalePropSeq().getValue2())) {
                    value2 = mList;
                } else if (hasValues(mgoodsDetailsBean.getSalePropSeq().getValue3())) {
                    value3 = mList;
                }

                if (mgoodsDetailsBean.getSelectNamelist().size() >= 2) {
                    value2 = mgoodsDetailsBean.getSelectNamelist().get(1);
                }

                if (mgoodsDetailsBean.getSelectNamelist().size() >= 3) {
                    value3 = mgoodsDetailsBean.getSelectNamelist().get(2);
                }
                break;
            case 1:
                if (mgoodsDetailsBean.getSelectNamelist().size() >= 1) {
                    value1 = mgoodsDetailsBean.getSelectNamelist().get(0);
                }
                value2 = mList;

                if (mgoodsDetailsBean.getSelectNamelist().size() >= 3) {
                    value3 = mgoodsDetailsBean.getSelectNamelist().get(2);
                }
                break;
            case 2:
                if (mgoodsDetailsBean.getSelectNamelist().size() >= 1) {
                    value1 = mgoodsDetailsBean.getSelectNamelist().get(0);
                }

                if (mgoodsDetailsBean.getSelectNamelist().size() >= 2) {
                    value2 = mgoodsDetailsBean.getSelectNamelist().get(1);
                }
                value3 = mList;
                break;
        }
        String skuId = buildSkuId(mgoodsDetailsBean, value1, value2, value3);
        // A null from buildSkuId becomes "", so callers get an empty string when no entry matches.
        return skuId == null ? "" : skuId;
    }

    @Nullable
    public static String buildSkuId(SpecificationBean mgoodsDetailsBean, String value1, String value2, String value3) {
        if (mgoodsDetailsBean.getNewColorSize() != null && mgoodsDetailsBean.getNewColorSize().size() > 0) {
            for (int j = 0; j < mgoodsDetailsBean.getNewColorSize().size(); j++) {
                if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2) && !TextUtils.isEmpty(value3)) {
                    for (SpecificationBean.NewColorSizeBean csb : mgoodsDetailsBean.getNewColorSize()) {
                        if (csb.getValue1().equals(value1) && csb.getValue2().equals(value2) && csb.getValue3().equals(value3)) {
                            return csb.getSkuId();
                        }
                    }
                } else if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2) && TextUtils.isEmpty(value3)) {
                    for (SpecificationBean.NewColorSizeBean csb : mgoodsDetailsBean.getNewColorSize()) {
                        if (csb.getValue1().equals(value1) && csb.getValue2().equals(value2)) {
                            return csb.getSkuId();
                        }
                    }
                } else if (!TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2) && TextUtils.isEmpty(value3)) {
                    for (SpecificationBean.NewColorSizeBean csb : mgoodsDetailsBean.getNewColorSize()) {
                        if (csb.getValue1().equals(value1)) {
                            return csb.getSkuId();
                        }
                    }
                } else if (TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2) && TextUtils.isEmpty(value3)) {
                    for (SpecificationBean.NewColorSizeBean csb : mgoodsDetailsBean.getNewColorSize()) {
                        if (csb.getValue2().equals(value2)) {
                            return csb.getSkuId();
                        }
                    }
                } else if (TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2) && !TextUtils.isEmpty(value3)) {
                    for (SpecificationBean.NewColorSizeBean csb : mgoodsDetailsBean.getNewColorSize()) {
                        if (csb.getValue3().equals(value3)) {
                            return csb.getSkuId();
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Keeps the status code of the session's last change (e.g. "3002" when the user has logged out). */
    public static void saveStatusCode(String statusCode) {
        PrefUtils.putString("statusCode", statusCode);
    }

    /** Keeps a value of the session under its key (e.g. "9001", the pay price of the last order). */
    public static void saveValue(String key, String value) {
        PrefUtils.putString(key, value);
    }

    public static void saveAddress(AddressBean addressBean) {
        if (addressBean != null) {
            StringBuffer address = new StringBuffer();
            if (!TextUtils.isEmpty(addressBean.getProvinceName())) {
                address.append(addressBean.getProvinceName());
            }
            if (!TextUtils.isEmpty(addressBean.getCityName())) {
                address.append(addressBean.getCityName());
            }
            if (!TextUtils.isEmpty(addressBean.getCountyName())) {
                address.append(addressBean.getCountyName());
            }
            if (!TextUtils.isEmpty(addressBean.getTownName())) {
                address.append(addressBean.getTownName());
            }
            // Each value goes through PrefUtils under the fixed keys "address", "addressId" and
            // "areas".
            PrefUtils.putString("address", addressBean.getFullAddress());
            PrefUtils.putString("addressId", addressBean.getId() + "");
            // Area ids are joined with dashes in province, city, county, town order, e.g. 1, 72,
            // 2819 and 0 give "1-72-2819-0"; a null bean sets all three keys to "".
            PrefUtils.putString("areas", addressBean.getProvinceId() + "-" + addressBean.getCityId() + "-" + addressBean.getCountyId() + "-" + addressBean.getTownId());
        } else {
            PrefUtils.putString("addressId", "");
            PrefUtils.putString("address", "");
            PrefUtils.putString("areas", "");
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();

        // Flag 0 requests plain package info; the loop compares every returned package name for an
        // exact match and stops at the first hit.
        List<PackageInfo> packSets = pm.getInstalledPackages(0);

        if (packSets != null) {
            for (int i = 0; i < packSets.size(); i++) {
                String appName = packSets.get(i).packageName;
                if (appName.equals("com.tencent.mm")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Reads only the fields declared by the runtime class itself, not inherited ones, private and
     * static ones included, via setAccessible. Null values are left out and the rest are stored
     * with toString. A reflection failure stops the loop and returns whatever was collected; a
     * null t gives an empty map.
     */
    public static <T> Map<String, String> toFieldMap(T t) {
        Map<String, String> info = new HashMap<String, String>();
        try {

            if (t != null) {
                Class<?> cls = t.getClass();
                Field[] fields = cls.getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.get(t) != null) {
                        info.put(field.getName(), field.get(t).toString());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static boolean isLeapYear(int year) {
        // Example: a year divisible by 4 but not by 100 is leap, one divisible by 100 but not 400
        // is not, and one divisible by 400 is.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {//每四年一闰，整百年不闰，每四百年再闰
            return true;
        } else return false;
    }

    public static String formatMinutesSeconds(long seconds) {
        // Minutes wrap at the hour because whole hours are dropped: 3725 seconds gives 62 minutes,
        // shown as 02, and 5 seconds, so "02:05"; -1 yields an empty string.
        long tempSeconds = (seconds / 60) % 60;
        long finalSeconds = seconds % 60;
        String minutesStr = tempSeconds + "";
        String secondsStr = finalSeconds + "";
        if (seconds == -1) {
            return "";
        }
        // Single digits are padded to two, so 7 becomes "07".
        if (minutesStr.length() == 1) {
            minutesStr = "0" + minutesStr;
        }
        if (secondsStr.length() == 1) {
            secondsStr = "0" + secondsStr;
        }
        return minutesStr + ":" + secondsStr;
    }

    /**
     * The visible area is the screen rectangle in pixels, shortened at the bottom by
     * titleBarHeight. A view counts as visible when it is shown, its global visible rect is not
     * all zeros, and it overlaps that area at all, not necessarily fully. Example: a 1080×1920
     * screen with a 150 px title bar gives (0, 0, 1080, 1770), so a view whose top is at 1800
     * yields false.
     */
    public static Boolean isViewVisible(Context mContext, View target, int titleBarHeight) {
        int visibleHeight = 0;
        int visibleWidth = 0;
        visibleHeight = getScreenSize(mContext).y;
        visibleWidth = getScreenSize(mContext).x;
        Rect scrollBounds = new Rect(0, 0, visibleWidth, visibleHeight - titleBarHeight);
        Rect targetBounds = new Rect();
        target.getGlobalVisibleRect(targetBounds);
        if (!target.isShown()) {
            return false;
        }
        if (targetBounds.left == 0 && targetBounds.top == 0 && targetBounds.right == 0 && targetBounds.bottom == 0) {//界面不可见时会返回（0,0,0,0）
            return false;
        }
        // Rect.intersect also shrinks scrollBounds to the overlap, but only its boolean result is
        // used here; contains is reached only when intersect returns false.
        if (scrollBounds.intersect(targetBounds) || scrollBounds.contains(targetBounds)) {
            return true;
        }
        return false;
    }

    /**
     * Width and height come in pixels from the display metrics of the context's resources.
     */
    public static Point getScreenSize(Context c) {
        DisplayMetrics dm;
        dm = c.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        return new Point(screenWidth, screenHeigh);

    }

    public static void setText(TextView tv, String str) {
        // The highlight needs its closing marker after the opening one (the span runs from i + 1 to j).
        int i = str.indexOf("");
        int j = str.indexOf("");
        if (i >= 0 && i + 1 < j) {
            SpannableStringBuilder style = new SpannableStringBuilder(str.toString());
            style.setSpan(new ForegroundColorSpan(Color.parseColor("")), i + 1, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        } else {
            tv.setText(str);
        }


    }

    /**
     * Location is sent as "lon_lat" only when both coordinates are stored, e.g. "121.47" and
     * "31.23" give "121.47_31.23"; otherwise gisinfo is empty. The action and gisinfo are passed
     * both as arguments and inside the JSON.
     */
    public static void trackAction(String actionType) {
        String lon = "";
        String lat = "";
        JSONObject jsonObject = new JSONObject();
        try {
            lon = PrefUtils.getString("lon");
            lat = PrefUtils.getString("lat");
            String gisinfo = "";
            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                gisinfo = lon + "_" + lat;
            }
            jsonObject.put("action", actionType);
            jsonObject.put("appkey", "");
            jsonObject.put("gisinfo", gisinfo);
            StatReporter.report(actionType, "", gisinfo, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same report as trackAction, with arg1 added under "actionarg1".
     */
    public static void trackActionWithArg(String actionType, String arg1) {
        String lon = "";
        String lat = "";
        JSONObject jsonObject = new JSONObject();
        try {
            lon = PrefUtils.getString("lon");
            lat = PrefUtils.getString("lat");
            String gisinfo = "";
            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                gisinfo = lon + "_" + lat;
            }
            jsonObject.put("action", actionType);
            jsonObject.put("appkey", "");
            jsonObject.put("gisinfo", gisinfo);
            jsonObject.put("actionarg1", arg1);
            StatReporter.report(actionType, "", gisinfo, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

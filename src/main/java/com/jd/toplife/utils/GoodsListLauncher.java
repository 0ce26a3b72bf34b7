/*
 * Builds Intents for GoodsListActivity and starts them from a BaseActivity, with one static entry
 * point for each way into the goods list: keyword, keyword plus page, brand, category or coupon
 * batch. The "from" extra tags the brand, category and coupon routes so the list screen can tell
 * them apart; the plain keyword routes set no "from". The coupon methods chain:
 * startCouponListWithoutKeyword passes a null keyword to startCouponList, which calls
 * startByCoupon with finish false. Only startWithCid3, and startByCoupon with finish true, close
 * the calling activity after the start call.
 */
package com.jd.toplife.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.base.BaseActivity;

/**
 * 商品列表启动器
 */
public class GoodsListLauncher {
    public static void startWithKeyword(BaseActivity context, String keyword) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Same as startWithKeyword plus an "openPage" extra carrying the page string unchanged.
     */
    public static void startWithKeywordAndPage(BaseActivity context, String keyword, String page) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("openPage", page);
        context.startActivity(intent);
    }

    /**
     * Brand route: the ware ID travels under the "keyword" extra, not under its own key.
     * withSpecialService is added only when realVenderId is non-empty and equals the literal
     * 814527; in every other case the extra is absent rather than false.
     */
    public static void startBrandList(BaseActivity context, String wareId, String shopId, String venderId, String realVenderId, String hotWords) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("keyword", wareId);
        intent.putExtra("shopId", shopId);
        intent.putExtra("from", "brand");
        intent.putExtra("venderId", venderId);
        intent.putExtra("realVenderId", realVenderId);
        if (!TextUtils.isEmpty(realVenderId) && realVenderId.equals("814527")) {
            intent.putExtra("withSpecialService",true);
        }
        intent.putExtra("hotWords", hotWords);
        context.startActivity(intent);
    }

    /**
     * Sets the same extras as startBrandList, but calls equals directly on realVenderId, so
     * callers must pass a non-null value.
     */
    public static void startBrandListByVender(BaseActivity context, String wareId, String shopId, String venderId,
                                              String realVenderId, String hotWords) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("keyword", wareId);
        intent.putExtra("shopId", shopId);
        intent.putExtra("from", "brand");
        intent.putExtra("venderId", venderId);
        intent.putExtra("realVenderId", realVenderId);
        if (realVenderId.equals("814527")) {
            intent.putExtra("withSpecialService",true);
        }
        intent.putExtra("hotWords", hotWords);
        context.startActivity(intent);
    }

    /**
     * Sends cid3 as an int extra, whereas startCategory sends it as a String. It then finishes the
     * caller, so pressing back from the list skips the calling screen.
     */
    public static void startWithCid3(BaseActivity context, String keyword, int cid3) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("cid3", cid3);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Category route: all three category levels, fid and the display name are passed as strings
     * under the "category" tag.
     */
    public static void startCategory(BaseActivity context, String cid1, String cid2, String cid3, String fid, String cateName) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("from", "category");
        intent.putExtra("cid1", cid1);
        intent.putExtra("cid2", cid2);
        intent.putExtra("cid3", cid3);
        intent.putExtra("fid", fid);
        intent.putExtra("cateName", cateName);
        context.startActivity(intent);
    }

    public static void startCouponListWithoutKeyword(BaseActivity context, String key, String couponType, String quota, String discount, String maxDiscount) {
        // Delegates with a null keyword, so only the coupon fields describe what the list shows.
        startCouponList(context, null, key, couponType, quota, discount, maxDiscount);
    }

    public static void startCouponList(BaseActivity context, String keyword, String key, String couponType, String quota, String discount, String maxDiscount) {
        startByCoupon(context, keyword, key, couponType, quota, discount, maxDiscount, false);
    }

    /**
     * The coupon key travels under "batch", and quota, discount and maxDiscount are forwarded as
     * the raw strings given. finish decides whether the caller closes after the start call, the
     * same way startWithCid3 always does.
     */
    public static void startByCoupon(BaseActivity context, String keyword, String key, String couponType, String quota, String discount, String maxDiscount, boolean finish) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("batch", key);
        intent.putExtra("from", "couponList");
        intent.putExtra("quota", quota);
        intent.putExtra("couponType", couponType);
        intent.putExtra("discount", discount);
        intent.putExtra("maxDiscount", maxDiscount);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
        if (finish) {
            context.finish();
        }
    }
}

/*
 * Routes a tapped floor item to a screen. handleJump reads urltype and url from a Bundle, opens
 * the matching activity on the bound BaseActivity, then reports a click event through MaTracker
 * with ids taken from the originating StoneModelBase. There is one static instance: getInstance
 * returns null until initInstance has run, and each initInstance call rebinds it to the newest
 * activity.
 */
package com.jd.toplife.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.activity.LiveCenterActivity;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.activity.MyOrderActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.activity.VideoLiveActivity;
import com.jd.toplife.activity.VideoPlayerActivity;
import com.jd.toplife.activity.VideoVodActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;

import view.StoneModelBase;

public class JumpHandler {
    private static JumpHandler instance;
    /**
     * Activity used to launch every target; replaced on each initInstance call, so it follows the
     * latest caller.
     */
    private BaseActivity activity;

    private JumpHandler(BaseActivity activity){
        this.activity = activity;
    }

    public static JumpHandler getInstance() {
        return instance;
    }

    /**
     * Later calls return the same instance, bound to the activity passed in the latest call.
     */
    public static JumpHandler initInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new JumpHandler(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * A null bundle does nothing. A missing urltype reads as 0, which opens nothing but is still
     * tracked; the one path that skips tracking is type 8 with an empty status. base may be null,
     * and then the shop id and floor title are sent empty.
     */
    public void handleJump(Bundle bundle, StoneModelBase base){
        if(bundle!=null){
            //跳转类型
            int urlType = bundle.getInt("urltype");
            // getString with a default returns that default for both a missing key and a stored
            // null, so url is never null here.
            String url = bundle.getString("url", "");
            String sku = "";
            String vendorId = "";
            String cls = bundle.getString("clsTag");
            String floor_id = bundle.getString("IMGNAME");
            String floor_id_title = "";
            String floor_tab_title = bundle.getString("floorTabTitle");
            boolean isSpecialShop = false;
            // Flags one specific vendor; the flag only changes how goods-list screens open for
            // types 101 and 103.
            if (base!=null && !TextUtils.isEmpty(base.getVenderId()) && base.getVenderId().equals("814527")) {
                isSpecialShop = true;
            }

            // Custom tracking params; the only key ever put in is subShopId, from type 109 or from
            // the base view.
            HashMap<String, String> map = new HashMap<>();

            if (urlType == 7) { //直播中心
                LiveCenterActivity.startLiveCenter(activity);
            } else if(urlType == 8){ //直播或回放
                String status = bundle.getString("status");
                // Without a status there is nothing to open, and the method returns before
                // tracking.
                if(status==null || "".equals(status)){
                    return;
                }
                if("1".equals(status)){ //直播
                    VideoLiveActivity.openRoomByNumber(activity, status, url);
                }else{ //回放
                    VideoVodActivity.startWithStatus(activity, status, url);
                }
            }else if (urlType == 1) {
                sku = bundle.getString("sku", "");
                if ((sku == null || sku.equals("")) && url != null && !url.equals("")) {
                    // Falls back to the text after the last '=': "item?id=123" gives "123". With
                    // no '=', the index is -1, so the whole url becomes the sku.
                    sku = url.substring(url.lastIndexOf("=") + 1, url.length());
                }
                if (!"".equals(sku)) {
                    ProductDetailActivity.launch(activity, sku);
                }
            } else if (urlType == 0) {
                //do nothing
            } else if (urlType == 3 || urlType == 6) {
                if (url != null && !"".equals(url)) {
                    if (!url.startsWith("http")) {
                        if (!url.contains("//")) {
                            if (url.startsWith("/")) {
                                url = "http:/" + url;
                            } else {
                                url = "http://" + url;
                            }
                        } else {
                            url = "http:" + url;
                        }
                    }
                    WebViewActivity.startWithLogin(activity , url, "" , 0);
                }
            } else if (urlType == 4) {
                //my order
                MyOrderActivity.start(activity, "4096");
            }else if (urlType == 5) {
                //tab mine
                MainActivity.openTab(activity, 3 );
            }else if (urlType == 2) {
                //店铺
                vendorId = url.substring(url.lastIndexOf("=")+1, url.length());
                // Same last-'=' rule as the sku case; an empty url leaves vendorId empty and no
                // shop opens.
                if(vendorId!=null && !vendorId.equals("")) {
                    ShopActivity.launch(activity, vendorId);
                }
            } else if (urlType == 100) {
                //直播视频
                if (url != null && !"".equals(url)) {
                    VideoPlayerActivity.start(activity, url);
                }

            }else if(urlType==102){ //新直播视频
                VideoLiveActivity.openRoomByNumber(activity,"1", url);

            } else if(urlType==101){ //品类直接跳转商品列表
                GoodsListActivity.startByCategoryWithService(activity, url, false, isSpecialShop);
            }else if(urlType==103){ //品牌直接跳转搜索列表
                // With a vendor on the base view, the brand list is opened with that shop's ids
                // and keywords; otherwise the category list opens with true as the third argument.
                if(base!=null && !TextUtils.isEmpty(base.getVenderId())){
                    GoodsListActivity.startByBrand(activity, url, isSpecialShop, base.getShopId(), base.getVenderId(), base.getKeywords());
                }else{
                    GoodsListActivity.startByCategoryWithService(activity, url, true, isSpecialShop);
                }
            }else if(urlType==104){ //直播历史
                LiveCenterActivity.startLiveCenterPage(activity, LiveCenterActivity.PAGE.VIDEO);
            }else if(urlType==106){ //跳转webview
                if(!TextUtils.isEmpty(url)){
                    WebViewActivity.startWithLogin(activity , url, "" , 0);
                }
            }else if(urlType==109){ //分店
                vendorId = url.substring(url.lastIndexOf("=")+1, url.length());
                if(vendorId!=null && !vendorId.equals("")) {

                    // Recorded so the click event carries the sub-shop that was opened; it takes
                    // priority over the base view's sub-shop id.
                    map.put("subShopId",vendorId);
                    ShopActivity.launchSubShop(activity, vendorId);
                }
            }

            // Tracking runs for every urltype, handled or not, once the bundle is present.
            String shopId="";
            if(base!=null){
                shopId = base.getShopId()==null?"":base.getShopId();
                // Whenever base exists, this replaces any vendor id parsed from the url for types
                // 2 and 109.
                vendorId = base.getVenderId()==null?"":base.getVenderId();
                floor_id_title = base.getFloorTitle()==null?"":base.getFloorTitle();
                if(TextUtils.isEmpty(map.get("subShopId")) && (!TextUtils.isEmpty(base.getSubShopId()))){
                    map.put("subShopId",base.getSubShopId());
                }
            }
            // clsTag is the event id, so if it is missing or empty MaTracker sends no click.
            // vendorId goes out as vdr and IMGNAME as the image name, and sku is non-empty only
            // for type 1.
            MaTracker.trackEventWithVendor(cls, null,sku,map,null,shopId,vendorId,floor_id,floor_id_title,floor_tab_title);
        }
    }
}

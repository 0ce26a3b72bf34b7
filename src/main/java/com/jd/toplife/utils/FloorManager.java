/*
 * Builds shop-page floor views. addFloor picks a StoneModel view class by the floor's type, gives
 * it the shop, vender and sub-shop ids, title and keywords, and appends it to the caller's header
 * layout. Instances are kept one per vendor id in a static map, so callers for the same vendor
 * share one receivers list. createVideoView turns an item's first action URL into a full-size
 * video player, and unregisterReceivers detaches every receiver in that list from a context.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.callback.ValueProvider;
import com.jd.toplife.receiver.PauseWhenInvisiable;
import com.jd.toplife.widget.CustomVodPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import view.StoneModel1;
import view.StoneModel12;
import view.StoneModel13;
import view.StoneModel14;
import view.StoneModel15;
import view.StoneModel16;
import view.StoneModel17;
import view.StoneModel19;
import view.StoneModel2;
import view.StoneModel20;
import view.StoneModel21;
import view.StoneModel3;
import view.StoneModel4;
import view.StoneModel5;
import view.StoneModel6;
import view.StoneModel7;
import view.StoneModel8;
import view.StoneModelBase;

public class FloorManager {

    /**
     * Keyed by vendor id; this class never removes entries, so each instance lives as long as the
     * class does.
     */
    private static HashMap<String, FloorManager> instances = new HashMap<>();

    /**
     * Returns the stored manager for vendorId, or creates and stores one on the first request; a
     * null id is a valid HashMap key and gets its own instance.
     */
    public static FloorManager getInstance(String vendorId){
        FloorManager fm  = instances.get(vendorId);
        if(fm==null){
            fm = new FloorManager();
            instances.put(vendorId, fm);
        }
        return fm;
    }



    List<PauseWhenInvisiable> receivers = new ArrayList<>();

    /**
     * 根据楼层类型生成各类布局并添加到headerLayout
     * @return 类型21楼层的观察者，其他返回null
     * @param floor 解析到UI的楼层数据封装
     * @param subShopId 分店id
     * @param keywords
     */
    public ValueProvider addFloor(LinearLayout headerLayout, FirstPageBean.Floor floor, FragmentActivity fragmentActivity, boolean enableCategory,
                                  FloorListener floorListener, String shopId, String venderId, String subShopId, boolean enableCategory1, String keywords) {
        // With no floor, no view is added and null is returned.
        if (floor == null) {
            return null;
        }
        StoneModelBase modelView;
        int floorType = floor.getFloorType();
        // Each type maps to one view class, and type 13 builds StoneModel12 while type 12 builds
        // StoneModel13. enableCategory matters only for type 3 and enableCategory1 only for type
        // 17, and only types 20 and 21 receive floorListener.
        if (floorType == 1) {
            modelView = new StoneModel1(fragmentActivity, floor);
            ((StoneModel1) modelView).setFromShop(true);
        } else if (floorType == 2) {
            modelView = new StoneModel2(fragmentActivity, floor);
        } else if (floorType == 3) {
            if (enableCategory){
                modelView = new StoneModel3(fragmentActivity, floor, enableCategory);//品类
            } else {
                modelView = new StoneModel3(fragmentActivity, floor);
            }
            ((StoneModel3) modelView).setFromShop(true);
        } else if (floorType == 4) {
            modelView = new StoneModel4(fragmentActivity, floor);
        } else if (floorType == 5) {
            modelView = new StoneModel5(fragmentActivity, floor);
        } else if (floorType == 6) {
            modelView = new StoneModel6(fragmentActivity, floor);
        } else if (floorType == 7) {
            modelView = new StoneModel7(fragmentActivity, floor);
        } else if (floorType == 8) {
            modelView = new StoneModel8(fragmentActivity, floor);
        } else if (floorType == 17) {
            modelView = new StoneModel17(fragmentActivity, floor,enableCategory1);
        } else if (floorType == 15) {
            modelView = new StoneModel15(fragmentActivity, floor);
        } else if (floorType == 13) {
            modelView = new StoneModel12(fragmentActivity, floor);
        } else if (floorType == 12) {
            modelView = new StoneModel13(fragmentActivity, floor);
        } else if (floorType == 14) {
            modelView = new StoneModel14(fragmentActivity, floor);
        } else if (floorType == 16) {
            modelView = new StoneModel16(fragmentActivity, floor);
        }  else if (floorType == 19) {
            modelView = new StoneModel19(fragmentActivity, floor);
        } else if (floorType == 20) {
            modelView = new StoneModel20(fragmentActivity, floor,floorListener);
        } else if (floorType == 21) {
            // Type 21 is set up and added here, then returns early so the caller gets its
            // observer; every other type returns null.
            modelView = new StoneModel21(fragmentActivity, floor,floorListener);
            modelView.setShopId(shopId);
            modelView.setVenderId(venderId);
            modelView.setSubShopId(subShopId);
            modelView.setFloorTitle(floor.getName());
            modelView.setKeywords(keywords);
            headerLayout.addView(modelView);
            return ((StoneModel21)modelView).getObserver();
        } else {
            // Unknown types, such as 9 or 10, add nothing to headerLayout.
            return null;
        }
        // Ids, title and keywords are set before addView; JumpHandler reads them back from the
        // base view when it tracks a click on the floor.
        if(modelView!=null){
            modelView.setShopId(shopId);
            modelView.setVenderId(venderId);
            modelView.setSubShopId(subShopId);
            modelView.setFloorTitle(floor.getName());
            modelView.setKeywords(keywords);

            headerLayout.addView(modelView);
        }
        return null;
    }

    /**
     * 创建视频播放窗
     * @param item model19视频对象
     * @return 无视频地址时返回null
     */
    public CustomVodPlayerView createVideoView(FirstPageBean.Item item, Context context){
        String videoUrl = null;

        // Only the first action's toUrl is used; item itself must be non-null.
        if(item.getAction() != null && item.getAction().size() > 0){
            videoUrl = item.getAction().get(0).getToUrl();
        }

        // A null or empty URL gives null, so callers must check the result before adding it to a
        // layout.
        if (videoUrl != null && !videoUrl.equals("")) {
            CustomVodPlayerView simpleView = new CustomVodPlayerView(context);
            simpleView.hideControls();
            simpleView.setVideoPath(videoUrl);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            simpleView.setLayoutParams(params);
            return simpleView;
        } else {
            return null;
        }
    }

    public void unregisterReceivers(Context context) {
        if(receivers != null){
            // The size is read once. Context.unregisterReceiver throws IllegalArgumentException
            // for a receiver not registered with that context, which would end the loop early.
            for (int i = 0, size = receivers.size(); i < size; i++) {
                context.unregisterReceiver(receivers.get(i));
            }
        }
    }


    /**
     * Callback handed to type 20 and 21 floor views; those views decide what the int argument
     * means.
     */
    public interface FloorListener{
        void onFloorEvent(int model);
    }
}

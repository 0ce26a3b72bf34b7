/*
 * Pages up to eight tabs, each showing a top picture from its multi-module and, under it, a
 * horizontal row of products. setData(Floor) must be called first: it builds skuListMap, which
 * maps an ad's group id to its product list across every module of the floor, and it sizes the
 * view cache. instantiateItem reuses a cached view per position and rebinds it through the private
 * setData, which reads the module list passed to the constructor. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged makes the pager rebuild every page.
 */
package com.jd.toplife.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.Ads;
import com.jd.toplife.bean.Floor;
import com.jd.toplife.bean.MultiModule;
import com.jd.toplife.bean.MultiModuleFloor;
import com.jd.toplife.bean.SkuInfo;
import com.jd.toplife.bean.Tab;
import com.jd.toplife.home.scale.ScreenScaleKt;
import com.jd.toplife.home.protocol.BabelLinkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CMMoudleTabPagerAdapter extends PagerAdapter {

    private Context context;
    private View[] viewList;
    private ArrayList<Tab> tabList;
    private ArrayList<MultiModule> multiModules;

    /**
     * Filled by setData(Floor); a group id seen twice keeps the product list of the last ad that
     * carries it.
     */
    HashMap<String, List<SkuInfo>> skuListMap=new HashMap<>();
    private LinearLayoutManager layoutManager;
    private Floor floor;


    public CMMoudleTabPagerAdapter(Context context, ArrayList<Tab> tabList, ArrayList<MultiModule> multiModules) {
        this.context = context;
        this.tabList = tabList;
        this.multiModules = multiModules;
    }

    public void setData(Floor floor){
        this.floor=floor;
        for (MultiModule multiModule:floor.getMultiModuleList()){

            for (MultiModuleFloor data1:multiModule.getMultiModuleFloorList()){
                for (Ads ad:data1.getAdsList()){
                    skuListMap.put(ad.getGroupId(),ad.getSkuInfoList());
                }
            }
        }
        // Sized from getCount, so tabList must already hold its final size; instantiateItem and
        // destroyItem read this array and need setData to have run.
        viewList=new View[getCount()];
    }

    @Override
    public int getCount() {
        if (tabList==null){
            return 0;
        }
        // At most eight pages are shown, even when more tabs exist.
        return tabList.size()>8?8:tabList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View mView = null;
        if (position < viewList.length){
            // One view per position is inflated once and then reused, but it is rebound on every
            // instantiation so it shows current data.
            mView=viewList[position];
            if (viewList[position]==null) {
                mView = LayoutInflater.from(context).inflate(R.layout.babel_moudle_pager_item, null);
                viewList[position] = mView;
            }
            setData(mView,position);
            // A cached view may still belong to an earlier container, and addView would throw for
            // a view that already has a parent, so it is detached first.
            ViewParent vp = mView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mView);
            }
            container.addView(mView);
        }

        return mView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Tab multiModule = tabList.get(position);
        return multiModule==null?"":multiModule.getName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < viewList.length){
            ((ViewPager) container).removeView(viewList[position]);
        }
    }


    private String replaceUrl(String url){
        // Strips a crop suffix such as "!cr_600x400_0_0" from the URL, so "a.jpg!cr_600x400_0_0"
        // becomes "a.jpg" and the full image is requested.
        String pattern = "!cr_[0-9]*x[0-9]*_[0-9]*_[0-9]*";
        String result= url.replaceAll(pattern, "");

        return result;
    }

    private void setData(View view, final int position){

        ImageView topImg = view.findViewById(R.id.topimage);
        RecyclerView skuRecyclerview = view.findViewById(R.id.home_multi_recyclerview);
        // The picture comes from the first ad of the first floor of this position's module; any
        // null or empty link in that chain hides it.
        if (multiModules!=null&&multiModules.get(position)!=null&&multiModules.get(position).getMultiModuleFloorList()!=null&&multiModules.get(position).getMultiModuleFloorList().size()>0&&multiModules.get(position).getMultiModuleFloorList().get(0)!=null
                &&multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList()!=null&&multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList().size()>0){
            topImg.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlDontAnimate(context,topImg,replaceUrl(multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList().get(0).getPictureUrl()));
            // The height is scaled from a 600-unit design height to the screen width.
            topImg.getLayoutParams().height = ScreenScaleKt.scaleByScreenWidth(context, 600);
        }else {
            topImg.setVisibility(View.GONE);
        }
        topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BabelLinkUtil.Companion.handleJumpWithSrv((BaseActivity) context, multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList().get(0).getJump(), "Babel_CombiPic",floor.getEncodeActivityId());
            }
        });

        // The picture is visible only when the guards above passed, so the first ad exists here.
        if (topImg.getVisibility()==View.VISIBLE&&skuListMap.get(multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList().get(0).getGroupId())!=null&&
                skuListMap.get(multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList().get(0).getGroupId()).size()>0){
            CMMultiMoudleSkuAdapter twoFloorSkuAdapter = new CMMultiMoudleSkuAdapter(context,skuListMap.get(multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList().get(0).getGroupId()),multiModules.get(position).getMultiModuleFloorList().get(0).getAdsList().get(0).getJump(),floor.getEncodeActivityId());
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            skuRecyclerview.setLayoutManager(layoutManager);
            skuRecyclerview.setHasFixedSize(true);
            skuRecyclerview.setAdapter(twoFloorSkuAdapter);
        skuRecyclerview.setVisibility(View.VISIBLE);
        }else {
            skuRecyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to drop and recreate every page whenever the data set changes.
        return POSITION_NONE;
    }
}

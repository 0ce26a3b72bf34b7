/*
 * Builds an Android view tree from a tree of DynamicCMS nodes, choosing a widget for each node by
 * its viewType. buildView is the entry point: 1 is a container, 2 an image, 3 text, 10 video, 13 a
 * pager and 14 a template. Children of a RelativeLayout container go through addRelativeChild,
 * which applies dock rules; children of a LinearLayout container recurse into buildView. Before
 * each child is built, its parentWidth is set from the container's width, and computeWidth uses it
 * for percentages. Clicks on nodes with action points, and messages from templates through
 * MessageHandler, end in handleActionPoint, which opens a screen by urltype and records a tracking
 * event.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.LiveCenterActivity;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.activity.MyOrderActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.activity.VideoLiveActivity;
import com.jd.toplife.activity.VideoVodActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.DynamicHomeObj;
import com.jd.toplife.bean.LiveCenterBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.receiver.PauseWhenInvisiable;
import com.jd.toplife.widget.CustomVodPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import view.DynamicBannerTemplate;
import view.DynamicImgTemplate;
import view.MyImageView;
import view.PagerSlidingView;

/**
 * 根据 CMS 数据构建动态布局
 */

public class DynamicViewBuilder {

    /**
     * One builder per page id, created on first request by getInstance; each builder keeps its own
     * pager view and video receivers.
     */
    private static HashMap<String,DynamicViewBuilder> instances = new HashMap<>();

    /**
     * Shared pager instance. createPagerView creates it once and refreshes it on later calls, and
     * releasePagerView clears it so the next call builds a new one.
     */
    PagerSlidingView pagerView;

    /**
     * 视频控件注册的广播接收器
     */
    List<PauseWhenInvisiable> pauseReceivers = new ArrayList<>();

    /**
     * Returns the same builder for the same pageId and creates and stores one on first use; a null
     * pageId is a valid HashMap key and maps to one builder like any other id.
     */
    public static DynamicViewBuilder getInstance(String pageId){
        DynamicViewBuilder mInstance = instances.get(pageId);
        if(mInstance == null){
            mInstance = new DynamicViewBuilder();
            instances.put(pageId,mInstance);
        }
        return mInstance;
    }

    /**
     * With a null rootView, types 1, 2 and 3 return the new view unattached. With a rootView, the
     * view is added and null is returned, except type 3, which returns rootView. Types 10, 13 and
     * 14 always add to rootView, so they need one, and they return null. A type 2 image that
     * createImageView returns as null yields null either way. A null node returns null.
     */
    public View buildView(LinearLayout rootView, DynamicHomeObj.DynamicCMS dynamicCMS, final Context context,boolean isFromCMS,String pageId){
        if (dynamicCMS == null)
            return null;
        if(dynamicCMS.getViewType() == 1){
            if("1111".equals(dynamicCMS.getDtId())){
                Log.i("ww","ww");
            }
            if(dynamicCMS.isRelative()){
                RelativeLayout relativeLayout = createRelativeLayout(dynamicCMS,context);

                // isFromCMS is only ever turned on going down the tree: a container with at least
                // one action point sets it for its whole subtree, and a true value from above
                // stays true.
                if(isFromCMS == false){
                    isFromCMS = dynamicCMS.getActionPoints() != null && dynamicCMS.getActionPoints().size() > 0;
                }

                List<DynamicHomeObj.DynamicCMS> subViews = dynamicCMS.getSubViews();

                if(subViews != null){
                    for(int i=0;i<subViews.size();i++){
                        DynamicHomeObj.DynamicCMS child = subViews.get(i);
                        if(child != null){
                            // The width comes from the params createRelativeLayout attached, so it
                            // is in pixels, or WRAP_CONTENT (-2) when the container's width is
                            // "auto". For example, a container 720 px wide gives a "50%" child
                            // with margins of 10 and 10 a width of 360 - 20 = 340 in computeWidth.
                            int w = ((RelativeLayout.LayoutParams)relativeLayout.getLayoutParams()).width;
                            child.setParentWidth(w);
                            addRelativeChild(relativeLayout, child, context,isFromCMS,pageId);
                        }
                    }
                }

                // createRelativeLayout always attaches params, so the null check only matters if
                // that changes. The dock rules are added to that same params object, which also
                // carries the margins and size.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                if(dynamicCMS.getDock() != null){
                    if(params == null){
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    applyDock(params,dynamicCMS);
                    if(rootView == null)
                        return  relativeLayout;
                    rootView.addView(relativeLayout,params);
                    return null;
                }else{
                    if(rootView == null)
                        return  relativeLayout;
                    // In the branch without a dock, the node's margins are written again onto the
                    // params before the view is added.
                    params.setMargins(dynamicCMS.getMarginLeft(),dynamicCMS.getMarginTop(),dynamicCMS.getMarginRight(),dynamicCMS.getMarginBottom());
                    rootView.addView(relativeLayout,params);
                    return null;
                }
            }else{

                LinearLayout linearLayout = createLinearLayout(dynamicCMS,context);

                if(isFromCMS == false){
                    isFromCMS = dynamicCMS.getActionPoints() != null && dynamicCMS.getActionPoints().size() > 0;
                }

                List<DynamicHomeObj.DynamicCMS> subViews = dynamicCMS.getSubViews();

                if(subViews != null){
                    for(int i=0;i<subViews.size();i++){
                        DynamicHomeObj.DynamicCMS child = subViews.get(i);
                        if(child != null){
                            // Children of a linear container see the content width, that is, the
                            // layout width minus its own left and right padding. With a width of
                            // 720 and padding of 20 and 20, each child gets a parentWidth of 680,
                            // and a "50%" child without margins becomes 340 wide.
                            int w = ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).width;
                            w = w - dynamicCMS.getPaddingLeft() - dynamicCMS.getPaddingRight();
                            child.setParentWidth(w);
                            buildView(linearLayout, child,context,isFromCMS,pageId);
                        }
                    }
                }

                // A docked linear container is added with new WRAP_CONTENT RelativeLayout params
                // carrying the dock rules. These replace the width, height and margins that
                // createLinearLayout put on the view. Without a dock, addView keeps the params
                // already set on the view.
                if(dynamicCMS.getDock() != null){
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    applyDock(rp,dynamicCMS);
                    if(rootView == null)
                        return  linearLayout;
                    rootView.addView(linearLayout,rp);
                    return null;
                }else{
                    if(rootView == null)
                        return  linearLayout;
                    rootView.addView(linearLayout);
                    return null;
                }
            }
        }else if(dynamicCMS.getViewType() == 2){
            // The false argument makes createImageView give the image LinearLayout params, which
            // match a LinearLayout parent.
            MyImageView imageView = createImageView(dynamicCMS,context,isFromCMS,false);

            if(rootView != null){
                // The image node's alignment is set as the gravity of the parent layout, so it
                // affects all of the parent's children, and a later sibling with a recognized
                // alignment overrides it.
                int gravity = combinedGravity(dynamicCMS);
                if(gravity != -999)
                    rootView.setGravity(gravity);
            }

            if(imageView != null) {
                if(rootView == null)
                    return imageView;
                rootView.addView(imageView);
                return null;
            }else{
                return null;
            }
        }else if(dynamicCMS.getViewType() == 3){
            // Text built for a LinearLayout parent. Its alignment is applied to the parent in the
            // same way as for images.
            TextView tv = createTextView(dynamicCMS,context,false);

            if(rootView != null){
                int gravity = combinedGravity(dynamicCMS);
                if(gravity != -999)
                    rootView.setGravity(gravity);

                rootView.addView(tv);
                return rootView;
            }else{
                return tv;
            }
        }else if (dynamicCMS.getViewType() == 13) {
            // The pager is a single shared instance, so it may still be attached to a layout from
            // an earlier build. It is detached first, because adding a view that already has a
            // parent throws IllegalStateException.
            View pagerSlidingView = createPagerView(dynamicCMS, context, isFromCMS,pageId);
            ViewParent viewParent = pagerSlidingView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(pagerSlidingView);
            }
            // The pager fills the parent's width, and its height is fixed at 430 dp converted to
            // pixels with the display density.
            rootView.addView(pagerSlidingView, ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 430, context.getResources().getDisplayMetrics()));
        }else if(dynamicCMS.getViewType() == 10){
            // createVideoView returns null when the URL is empty, and nothing is added then.
            CustomVodPlayerView vodPlayerView = createVideoView(dynamicCMS,context);
            if(vodPlayerView != null)
                rootView.addView(vodPlayerView);
        }else if(dynamicCMS.getViewType() == 14){

            // dtId must be non-null here, since equals is called on it directly.
            if(dynamicCMS.getDtId().equals("brandProdcut3")){
                Log.i("-","=");
            }
            // The height comes from the node's computed width and its scale, while each template
            // receives the node's parentWidth as its width.
            int widths = computeWidth(dynamicCMS,context);
            int heights = computeHeight(widths,dynamicCMS,context);

            // A dtId that starts with "v12", or that equals "brandSelect6", selects the banner
            // template; every other type-14 node gets the image template. Both need the context to
            // be a FragmentActivity, and both receive a MessageHandler whose messages go to
            // handleActionPoint.
            if(dynamicCMS.getDtId().startsWith("v12") || "brandSelect6".equals(dynamicCMS.getDtId())){
                rootView.addView(new DynamicBannerTemplate((FragmentActivity) context,dynamicCMS,new MessageHandler(context),dynamicCMS.getParentWidth(),heights,isFromCMS,pageId));
            }else {
            	rootView.addView(new DynamicImgTemplate((FragmentActivity) context,dynamicCMS,new MessageHandler(context),dynamicCMS.getParentWidth(),heights,isFromCMS,pageId));

            }
        }
        return null;
    }

    /**
     * Returns the shared pager, built or refreshed with this node. pageId is used only when the
     * pager is first created.
     */
    private View createPagerView(DynamicHomeObj.DynamicCMS dynamicCMS, Context context, boolean isFromCMS, String pageId) {
        int padding = DensityUtils.dip2px(context, 40);
        // The node's parentWidth is reduced in place by the value DensityUtils.dip2px returns for
        // 40, before the pager sees it.
        dynamicCMS.setParentWidth(dynamicCMS.getParentWidth() - padding);

        if (pagerView == null) {
            pagerView = new PagerSlidingView((FragmentActivity) context, dynamicCMS, isFromCMS,pageId);
        } else {
            pagerView.refrush((FragmentActivity) context, dynamicCMS, isFromCMS);
        }
        return pagerView;
    }

    public void releasePagerView() {
        pagerView = null;
    }

    /**
     * Adds one node to a RelativeLayout parent. Nested containers recurse here when they are
     * relative and into buildView for the children of a linear one. Image and text get
     * RelativeLayout params so that applyDock can add alignment rules to them. Types other than 1,
     * 2, 3 and 10 are ignored, and a null node does nothing.
     */
    public void addRelativeChild(RelativeLayout relativeLayout, DynamicHomeObj.DynamicCMS dynamicCMS, Context context,boolean isFromCMS,String pageId){
        if(dynamicCMS == null)
            return;

        // dtId must be non-null for every node passed here, since equals is called on it directly.
        if(dynamicCMS.getDtId().equals("cellRight")){
            Log.i("dd","dd");
        }
        if(dynamicCMS.getViewType() == 1){
            if(dynamicCMS.isRelative()) {
                RelativeLayout childRL = createRelativeLayout(dynamicCMS,context);

                List<DynamicHomeObj.DynamicCMS> subViews = dynamicCMS.getSubViews();
                if(subViews !=null){
                    for(int i=0;i<subViews.size();i++){
                        DynamicHomeObj.DynamicCMS child = subViews.get(i);
                        if(child!= null){
                            int w = ((RelativeLayout.LayoutParams)childRL.getLayoutParams()).width;
                            child.setParentWidth(w);
                            addRelativeChild(childRL, child,context,isFromCMS,pageId);
                        }
                    }
                }

                if(dynamicCMS.getDock() != null){
                    // These are the params createRelativeLayout attached. Dock rules and margins
                    // are written into them, and they are passed along when the view is added.
                    RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams)childRL.getLayoutParams();
                    if(childParams == null){
                        childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    applyDock(childParams,dynamicCMS);

                    // Margins are written again after applyDock; applyDock adds only alignment
                    // rules and leaves margins alone.
                    childParams.setMargins(dynamicCMS.getMarginLeft(), dynamicCMS.getMarginTop(), dynamicCMS.getMarginRight(), dynamicCMS.getMarginBottom());
                    relativeLayout.addView(childRL, childParams);
                }else{
                    relativeLayout.addView(childRL);
                }
            }else{
                LinearLayout childLL = createLinearLayout(dynamicCMS,context);
                List<DynamicHomeObj.DynamicCMS> subViews = dynamicCMS.getSubViews();
                if(subViews !=null){
                    for(int i=0;i<subViews.size();i++){
                        DynamicHomeObj.DynamicCMS child = subViews.get(i);
                        if(child!= null){
                            int w = ((LinearLayout.LayoutParams)childLL.getLayoutParams()).width;
                            w = w - dynamicCMS.getPaddingLeft() - dynamicCMS.getPaddingRight();
                            child.setParentWidth(w);
                            buildView(childLL, child,context,isFromCMS,pageId);
                        }
                    }
                }
                if(dynamicCMS.getDock() != null){
                    // The linear child holds LinearLayout params, so new RelativeLayout params
                    // with the same width and height are made; addRule exists only on the
                    // RelativeLayout type.
                    RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(childLL.getLayoutParams().width,childLL.getLayoutParams().height);

                    applyDock(childParams,dynamicCMS);
                    childParams.setMargins(dynamicCMS.getMarginLeft(), dynamicCMS.getMarginTop(), dynamicCMS.getMarginRight(), dynamicCMS.getMarginBottom());
                    relativeLayout.addView(childLL, childParams);
                }else{
                	// Without a dock, the child node's combined alignment is set as the gravity of
                	// the parent RelativeLayout, which then positions all of its children.
                	int gravity = combinedGravity(dynamicCMS);
                    relativeLayout.setGravity(gravity);

                    relativeLayout.addView(childLL);
                }
            }
        }else if(dynamicCMS.getViewType() == 2){
            MyImageView child = createImageView(dynamicCMS,context,isFromCMS,true);
            // This cast holds because createImageView was called with isRelative true and so set
            // RelativeLayout params.
            applyDock((RelativeLayout.LayoutParams)child.getLayoutParams(),dynamicCMS);
            relativeLayout.addView(child);
        }else if(dynamicCMS.getViewType() == 3){
            TextView textView = createTextView(dynamicCMS, context, true);
            applyDock((RelativeLayout.LayoutParams)textView.getLayoutParams(),dynamicCMS);
            relativeLayout.addView(textView);
        }else if(dynamicCMS.getViewType() == 10){
            // A video child gets no dock rules; it keeps the size that createVideoView sets.
            CustomVodPlayerView vodPlayerView = createVideoView(dynamicCMS,context);
            if(vodPlayerView != null)
                relativeLayout.addView(vodPlayerView);
        }
    }

    //创建RelativeLayout
    private RelativeLayout createRelativeLayout(DynamicHomeObj.DynamicCMS dynamicCMS, Context context) {
        // Makes a RelativeLayout sized by computeWidth and computeHeight, with margins, a
        // background, and a click handler for the first action point. When a border color is set,
        // the border drawable replaces the solid background and carries the same fill color.
        RelativeLayout relativeLayout = new RelativeLayout(context);

        if("imgView1b4".equals(dynamicCMS.getDtId())){
            Log.i("","");
        }

        String colorStr = dynamicCMS.getBackgroundColor() ;
        if(colorStr != null && ! "".equals(colorStr) ){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every non-empty color must be in a form it accepts.
            relativeLayout.setBackgroundColor(Color.parseColor(colorStr));
        }

        //边框颜色  背景色 边框宽度 边框圆角弧度
        String border_color = dynamicCMS.getBorderColor();
        if(border_color != null){
            GradientDrawable gb = new GradientDrawable();
            int border_width = (int) dynamicCMS.getBorderWidth();
            // The stroke is at least 1 px. A borderWidth of 0.5 truncates to 0 and is drawn as 1;
            // a width of 3 stays 3.
            gb.setStroke(border_width >= 1 ? border_width : 1, Color.parseColor(border_color));

            // Percentage radii such as "50%" are skipped here. Any other value must parse as a
            // float, or Float.valueOf throws NumberFormatException.
            if(dynamicCMS.getCornerRadius() != null && ! dynamicCMS.getCornerRadius().contains("%")){
                gb.setCornerRadius(Float.valueOf(dynamicCMS.getCornerRadius()));
            }

            if(colorStr != null && ! "".equals(colorStr) ){
                gb.setColor(Color.parseColor(colorStr));
            }

            relativeLayout.setBackground(gb);
        }

        int width = computeWidth(dynamicCMS, context);
        int height = computeHeight(width, dynamicCMS, context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        params.setMargins(dynamicCMS.getMarginLeft(),dynamicCMS.getMarginTop(),dynamicCMS.getMarginRight(),dynamicCMS.getMarginBottom());

        relativeLayout.setLayoutParams(params);

        if(dynamicCMS.getActionPoints() != null){
            final List<DynamicHomeObj.ActionPoint> actionPoints = dynamicCMS.getActionPoints();
            if(actionPoints.size() > 0){
                // Only the first action point is used. Its url type, url and live bean are packed
                // together with the node's sku, click tag and image name under the keys that
                // handleActionPoint reads.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle b = new Bundle();
                        b.putInt("urltype", actionPoints.get(0).getUrlType());
                        b.putString("url", actionPoints.get(0).getToUrl());
                        b.putString("sku", dynamicCMS.getSkuId());
                   		b.putSerializable("liveCenterBean", actionPoints.get(0).getLiveCenterBean());
                        b.putString("clsTag",dynamicCMS.getClsTag());
                        b.putString("IMGNAME", dynamicCMS.getImgName());

                        handleActionPoint(b,context);
                    }
                });
            }
        }

        return  relativeLayout;
    }

    /**
     * Builds an image view sized by computeWidth and computeHeight. isRelative chooses
     * RelativeLayout or LinearLayout params for the parent. Region clicks are set up only when the
     * node has action points, and a corner radius of exactly "50%" loads the image as a circle.
     */
    private MyImageView createImageView(DynamicHomeObj.DynamicCMS dynamicCMS,Context context,boolean isFromCMS,boolean isRelative){

        if(dynamicCMS.getDtId().equals("imgView12ss")){
            Log.i("dd","dd");
        }
        MyImageView imageView = new MyImageView(context,isFromCMS);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int width = computeWidth(dynamicCMS,context);

        int height = computeHeight(width,dynamicCMS,context);

        List<DynamicHomeObj.ActionPoint> actionPoints = dynamicCMS.getActionPoints();
        if(actionPoints != null && actionPoints.size() >0){
            // bind receives the pixel size and the node before the listener is set; MyImageView
            // then calls onRangeClick with the action point it picked for the tap.
            imageView.bind(width,height,dynamicCMS);
            
            //区域点击
            imageView.setOnRangeClickListener(new MyImageView.DynamicRangeClickListener() {
                @Override
                public void onRangeClick(View view, DynamicHomeObj.ActionPoint point,DynamicHomeObj.DynamicCMS dynamicCMS) {

                    // No "sku" key is put into this bundle, so for urltype 1 handleActionPoint
                    // takes the sku from the text after the last '=' in the url.
                    Bundle b = new Bundle();
                    b.putInt("urltype",point.getUrlType());
                    b.putString("url",point.getToUrl());
                    b.putString("clsTag",dynamicCMS.getClsTag());
                    b.putString("IMGNAME",dynamicCMS.getImgName());
                    b.putSerializable("liveCenterBean", point.getLiveCenterBean());
                   
                    handleActionPoint(b,context);
                }
            });
        }

        // Any animation group above zero plays the same slide-in animation.
        if(dynamicCMS.getAnmationGroup() > 0 ){
            playImageAnimation(context, imageView);
        }

        if(isRelative){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
            params.setMargins(dynamicCMS.getMarginLeft(),dynamicCMS.getMarginTop(),dynamicCMS.getMarginRight(),dynamicCMS.getMarginBottom());

            imageView.setLayoutParams(params);
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            params.setMargins(dynamicCMS.getMarginLeft(),dynamicCMS.getMarginTop(),dynamicCMS.getMarginRight(),dynamicCMS.getMarginBottom());
            imageView.setLayoutParams(params);
        }

        imageView.setPadding(dynamicCMS.getPaddingLeft(),dynamicCMS.getPaddingTop(),dynamicCMS.getPaddingRight(),dynamicCMS.getPaddingBottom());

        // Only the exact string "50%" selects circle loading; any other radius, such as "25%" or
        // "8", loads the image as it is.
        if("50%".equals(dynamicCMS.getCornerRadius())){
        	ImageLoader.loadCircle(context, dynamicCMS.getImgUrl(), imageView);
        }else{
        	ImageLoader.loadUrl(context, imageView, dynamicCMS.getImgUrl());
        }
        return imageView;
    }

    /**
     * The height comes from a scale when there is one: WHScale first, then ADScale, giving width
     * divided by the scale. Without a scale, a plain number is read as dp. A missing height, a
     * percentage height, or a result of 0 becomes WRAP_CONTENT.
     */
    private int computeHeight(int width, DynamicHomeObj.DynamicCMS dynamicCMS, Context context) {
        String wh = dynamicCMS.getWHScale();
        if(wh == null || wh.equals("")){
            wh = dynamicCMS.getADScale();
        }

        int height = 0;
        if(wh != null && ! "".equals(wh)){
            float fhw = Float.parseFloat(wh);

            // Integer truncation: a width of 700 with scale "3" gives 233. A scale that must parse
            // for Float.parseFloat; "abc" throws NumberFormatException.
            height =  (int) (width / fhw);
        }else{
            String h = dynamicCMS.getHeight();
            if(null != h && !("").equals(h) && !h.endsWith("%")){
                //此处单位为DP
                height = DensityUtils.dip2px(context,Float.valueOf(h).floatValue());
            }
        }
        // A scaled result below 1 also ends here. For example, a width of 2 with scale "3"
        // truncates to 0 and becomes WRAP_CONTENT.
        if (height == 0) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
        return height;
    }

    /**
     * width must be non-null. It can be a percentage of the node's parentWidth minus its left and
     * right margins, "auto" for WRAP_CONTENT, or a whole number of dp. Any other text, such as
     * "12.5", makes Integer.valueOf throw NumberFormatException.
     */
    private int computeWidth(DynamicHomeObj.DynamicCMS dynamicCMS,Context context) {
        int width ;
        String w = dynamicCMS.getWidth();//可能是dp、auto或者%
        if(w.endsWith("%")){//例如 50% 100%
            float percent = Float.parseFloat(w.substring(0,w.indexOf("%")));
            // Example: "50%" with a parentWidth of 720 and margins of 10 and 10 gives (int)(0.5 ×
            // 720) - 20 = 340.
            width = (int)(percent / 100f * dynamicCMS.getParentWidth()) - dynamicCMS.getMarginLeft() - dynamicCMS.getMarginRight();
        }else if(w.equals("auto")){//当前view包裹内容
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            // Example: "100" at a display density of 3 becomes 300 px.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Integer.valueOf(w), context.getResources().getDisplayMetrics());
        }
        return width;
    }

    /**
     * Returns null for an empty or null imgUrl; otherwise it returns a player for that URL with
     * its controls hidden. Its height is a whole number of dp when height is set, otherwise width
     * divided by WHScale, and otherwise 0; unlike computeHeight, a 0 here is not turned into
     * WRAP_CONTENT.
     */
    private CustomVodPlayerView createVideoView(DynamicHomeObj.DynamicCMS dynamicCMS,Context context){
        CustomVodPlayerView videoView = null;
        //地址为空时不创建视频控件
        if(dynamicCMS.getImgUrl() == null || dynamicCMS.getImgUrl().equals("")){
            return videoView;
        }

        videoView = new CustomVodPlayerView(context);
        videoView.hideControls();
        
        //注册 PauseWhenInvisiable 广播接收器
        PauseWhenInvisiable recevier = new PauseWhenInvisiable(dynamicCMS.getImgUrl(),videoView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CUSTOMVODPLAYER_VISIABLE");
        // The receiver is registered on the context passed in, for broadcasts with this action,
        // and is added to pauseReceivers.
        context.registerReceiver(recevier, intentFilter);
        pauseReceivers.add(recevier);

        videoView.setVideoPath(dynamicCMS.getImgUrl());

        String w = dynamicCMS.getWidth();//例如 "width": "100%"
        // A percentage width is taken from the parent width; unlike computeWidth, margins are not
        // subtracted. A dp or "auto" width goes through computeWidth.
        int width;
        if(w.contains("%")){
            float percent = Float.parseFloat(w.substring(0,w.indexOf("%")));
            // Example: "100%" with a parentWidth of 680 gives a width of 680, whatever the
            // margins.
            width = (int)(percent / 100f * dynamicCMS.getParentWidth());
        }else{
            width = computeWidth(dynamicCMS,context);
        }

        int height = 0;
        String h = dynamicCMS.getHeight();
        if(null != h && !h.equals("")){
            // height must be a whole number of dp here; text such as "50%" or "12.5" makes
            // Integer.valueOf throw NumberFormatException.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Integer.valueOf(h), context.getResources().getDisplayMetrics());
        }else{
            //根据 width 计算height
            String scale = dynamicCMS.getWHScale();

            if(scale != null && !scale.equals("")){
                // Example: a width of 680 with scale "1.7" gives a height of 400.
                height = (int) (width / Float.valueOf(scale));
            }
        }

        if(dynamicCMS.getActionPoints() != null){
            final List<DynamicHomeObj.ActionPoint> actionPoints = dynamicCMS.getActionPoints();
            if(actionPoints.size() > 0){
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putInt("urltype", actionPoints.get(0).getUrlType());
                        b.putString("url", actionPoints.get(0).getToUrl());
                        b.putString("sku", dynamicCMS.getSkuId());
                    	b.putSerializable("liveCenterBean", actionPoints.get(0).getLiveCenterBean());

                        b.putString("clsTag",dynamicCMS.getClsTag());
                        b.putString("IMGNAME", dynamicCMS.getImgName());

                        handleActionPoint(b, context);
                    }
                });
            }
        }

        // LinearLayout params are set whether the parent is a LinearLayout or a RelativeLayout.
        videoView.setLayoutParams(new LinearLayout.LayoutParams(width,height));

        return  videoView;
    }

    /**
     * Makes a LinearLayout with an orientation, background, border, size, gravity, padding and a
     * click handler for the first action point. Orientation "1" is horizontal and "2" is vertical;
     * any other value keeps the LinearLayout default, which is horizontal.
     */
    private LinearLayout createLinearLayout(DynamicHomeObj.DynamicCMS dynamicCMS, Context context) {

        if("cellRight16".equals(dynamicCMS.getDtId())){
            Log.i("-sssssssssssssssssss-","-="+combinedGravity(dynamicCMS));
        }

        LinearLayout linearLayout = new LinearLayout(context);
        // Children cannot take focus, so focus stays on the layout itself.
        linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if("1".equals(dynamicCMS.getOrientation())){
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }else if("2".equals(dynamicCMS.getOrientation())){
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }

        String colorStr = dynamicCMS.getBackgroundColor() ;
        if(colorStr != null && ! "".equals(colorStr) ){
            linearLayout.setBackgroundColor(Color.parseColor(colorStr));
        }

        //边框颜色 边框宽度 边框圆角弧度
        String border_color = dynamicCMS.getBorderColor();
        if(border_color != null){
            GradientDrawable gb = new GradientDrawable();
            int border_width = (int) dynamicCMS.getBorderWidth();
            gb.setStroke(border_width >= 1 ? border_width : 1, Color.parseColor(border_color));

            if(dynamicCMS.getCornerRadius() != null && ! dynamicCMS.getCornerRadius().contains("%")){
                // Parsed as a float here (and in applyBorderBackground), as in createRelativeLayout.
                gb.setCornerRadius(Float.valueOf(dynamicCMS.getCornerRadius()));
            }

            linearLayout.setBackground(gb);
        }

        // Width and height use the same rules as every other node. The padding set below is taken
        // off again when buildView hands parentWidth to the children.
        int width = computeWidth(dynamicCMS,context);

        int height = computeHeight(width,dynamicCMS,context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
        params.setMargins(dynamicCMS.getMarginLeft(),dynamicCMS.getMarginTop(),dynamicCMS.getMarginRight(),dynamicCMS.getMarginBottom());
        linearLayout.setLayoutParams(params);

		int gravity = combinedGravity(dynamicCMS);
		
		// -999 means neither alignment was recognized, and then no gravity is set.
		if(gravity != -999){
        	linearLayout.setGravity(gravity);
		}
		
        // txtAlign is applied after the combined gravity and replaces it when it is "0", "1" or
        // "2". On a container, "1" means CENTER_VERTICAL, while on a text view it means CENTER.
        if("0".equals(dynamicCMS.getTxtAlign())){
            linearLayout.setGravity(Gravity.LEFT);
        }else if("1".equals(dynamicCMS.getTxtAlign())){
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        }else if("2".equals(dynamicCMS.getTxtAlign())){
            linearLayout.setGravity(Gravity.RIGHT);
        }

        linearLayout.setPadding(dynamicCMS.getPaddingLeft(),dynamicCMS.getPaddingTop(),dynamicCMS.getPaddingRight(),dynamicCMS.getPaddingBottom());

        if(dynamicCMS.getActionPoints() != null){
            final List<DynamicHomeObj.ActionPoint> actionPoints = dynamicCMS.getActionPoints();
            if(actionPoints.size() > 0) {
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle b = new Bundle();
                        b.putInt("urltype", actionPoints.get(0).getUrlType());
                        b.putString("url", actionPoints.get(0).getToUrl());
                        b.putString("sku", dynamicCMS.getSkuId());
                    	b.putSerializable("liveCenterBean", actionPoints.get(0).getLiveCenterBean());

                        b.putString("clsTag",dynamicCMS.getClsTag());
                        b.putString("IMGNAME", dynamicCMS.getImgName());

                        handleActionPoint(b, context);
                    }
                });
            }

        }
        return linearLayout;
    }

    //边框背景
    private void applyBorderBackground(DynamicHomeObj.DynamicCMS dynamicCMS, View tv) {
        String border_color = dynamicCMS.getBorderColor();
        if(border_color != null){
            GradientDrawable gb = new GradientDrawable();
            int border_width = (int) dynamicCMS.getBorderWidth();
            gb.setStroke(border_width >= 1 ? border_width : 1, Color.parseColor(border_color));

            if(dynamicCMS.getCornerRadius() != null && ! dynamicCMS.getCornerRadius().contains("%")){
                gb.setCornerRadius(Float.valueOf(dynamicCMS.getCornerRadius()));
            }

            String bg_Color = dynamicCMS.getBackgroundColor();
            if(bg_Color != null && ! bg_Color.equals("")){
                gb.setColor(Color.parseColor(bg_Color));
            }
            
            tv.setBackground(gb);
        }
    }

    /**
     * Builds a TextView with padding, colors, border, bold, size, lines, shadow, alignment,
     * animation, background opacity and a click handler for the first action point. The order
     * matters: the plain background color is set first and then replaced by the border drawable
     * when there is one, and opacity is applied to whichever background remains.
     */
    public TextView createTextView(DynamicHomeObj.DynamicCMS dynamicCMS, Context context,boolean isFormRelative) {

        TextView tv = new TextView(context);
        tv.setIncludeFontPadding(false);

        tv.setPadding(dynamicCMS.getPaddingLeft(), dynamicCMS.getPaddingTop(), dynamicCMS.getPaddingRight(), dynamicCMS.getPaddingBottom());
        String t_color = dynamicCMS.getTxtColor();
        if(t_color != null && ! t_color.equals("")){
            tv.setTextColor(Color.parseColor(t_color));
        }

        //第一级 --- 背景色 边框色
        String bg_Color = dynamicCMS.getBackgroundColor();
        if(bg_Color != null && ! bg_Color.equals("")){
            tv.setBackgroundColor(Color.parseColor(bg_Color));
        }
        applyBorderBackground(dynamicCMS,tv);
        if(dynamicCMS.isTxtBold()){
            tv.getPaint().setFakeBoldText(true);
        }

        String size = dynamicCMS.getTxtSize();
        if(size != null && ! size.equals("")){
            // txtSize is read as a whole number of sp; "14.5" makes Integer.valueOf throw
            // NumberFormatException.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(size).intValue());
        }

        tv.setText(dynamicCMS.getTitle());

        if(dynamicCMS.getTxtLines() != null){
            tv.setLines(Integer.valueOf(dynamicCMS.getTxtLines()).intValue());
        }

        if(dynamicCMS.getShadowColor() != null){
            // The shadow is drawn only when a shadow color is given; radius and offsets come from
            // the node as they are.
            tv.setShadowLayer(dynamicCMS.getShadowRadius(),dynamicCMS.getShadowDx(),dynamicCMS.getShadowDy(), Color.parseColor(dynamicCMS.getShadowColor()));
        }

        if("0".equals(dynamicCMS.getTxtAlign())){
            tv.setGravity(Gravity.LEFT);
        }else if("1".equals(dynamicCMS.getTxtAlign())){
            tv.setGravity(Gravity.CENTER);
        }else if("2".equals(dynamicCMS.getTxtAlign())){
            tv.setGravity(Gravity.RIGHT);
        }

        if(dynamicCMS.getAnmationGroup() > 0 ){
            playTextAnimation(context, tv);
        }
        // Opacity is treated as transparency. A value of 0.2 gives (1 - 0.2) × 255 = 204 as alpha,
        // 0 gives 255 (opaque), and 1 gives 0. Only the background is affected, not the text.
        int opacity = (int)((1 - dynamicCMS.getOpacity()) * 255);

        if(tv.getBackground() != null){
            tv.getBackground().setAlpha(opacity);
        }

        if(dynamicCMS.getActionPoints() != null){
            final List<DynamicHomeObj.ActionPoint> actionPoints = dynamicCMS.getActionPoints();
            if(actionPoints.size() > 0){
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the image bundle, this one has no "sku" key, so urltype 1 uses the
                        // id after the last '=' in the url.
                        Bundle b = new Bundle();
                        b.putInt("urltype",actionPoints.get(0).getUrlType());
                        b.putString("url",actionPoints.get(0).getToUrl());
                        b.putString("clsTag",dynamicCMS.getClsTag());
                        
                        b.putSerializable("liveCenterBean", actionPoints.get(0).getLiveCenterBean());
                        b.putString("IMGNAME",dynamicCMS.getImgName());
                        handleActionPoint(b,context);
                    }
                });
            }
        }

        int width = computeWidth(dynamicCMS, context);
        int height = computeHeight(width, dynamicCMS, context);


        // isFormRelative selects RelativeLayout params so that addRelativeChild can cast them for
        // applyDock; otherwise LinearLayout params are used.
        if(isFormRelative){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
            params.setMargins(dynamicCMS.getMarginLeft(),dynamicCMS.getMarginTop(),dynamicCMS.getMarginRight(),dynamicCMS.getMarginBottom());

            tv.setLayoutParams(params);
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            params.setMargins(dynamicCMS.getMarginLeft(),dynamicCMS.getMarginTop(),dynamicCMS.getMarginRight(),dynamicCMS.getMarginBottom());

            tv.setLayoutParams(params);
        }
        return  tv;
    }

    /**
     * Maps one alignment word to a Gravity flag: "center" is horizontal only and "middle" is
     * vertical only. Null or any other word gives the value -999.
     */
    private int alignToGravity(String align ){
        if("left".equals(align)) return  Gravity.LEFT;
        if("right".equals(align)) return  Gravity.RIGHT;
        if("center".equals(align)) return  Gravity.CENTER_HORIZONTAL;
        if("middle".equals(align)) return  Gravity.CENTER_VERTICAL;
        return  -999;
    }
    
    /**
     * An unrecognized alignment is left out; -999 is returned only when neither alignment is
     * recognized.
     */
    private int combinedGravity(DynamicHomeObj.DynamicCMS dynamicCMS){
    	int gravity1 = alignToGravity(dynamicCMS.getHorizentalAlign());
    	int gravity2 = alignToGravity(dynamicCMS.getVerticalAlign());
    	if(gravity1 == -999) return gravity2;
    	if(gravity2 == -999) return gravity1;
    	// Example: horizontal "left" and vertical "middle" give Gravity.LEFT |
    	// Gravity.CENTER_VERTICAL.
    	return gravity1 | gravity2;
    }

    /**
     * Loads the slide-in animation, attaches it to the text view and starts it at once.
     */
    private void playTextAnimation(Context context, TextView textView) {
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.home_first_in_slide_left);
        textView.setAnimation(animation);
        animation = textView.getAnimation();
        textView.startAnimation(animation);
    }

    //播放动画
    private void playImageAnimation(Context context, ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.home_first_in_slide_left);
        imageView.setAnimation(animation);
        imageView.startAnimation(animation);
    }
    
    /**
     * Opens a screen chosen by urltype and then records a tracking event with the click tag, sku
     * and store id. Types 3 and 6 return before tracking. An unknown type, or a missing one
     * (getInt gives 0), only tracks. Most types cast the context to BaseActivity, so the context
     * must be one.
     */
    private void handleActionPoint(Bundle b,Context context){
        if(b != null){
            /*
             * urltype 取值：
             * 1 跳转商详页
             * 2 跳转店铺内页
             * 3、6 跳转H5链接
             * 4 跳转我的订单
             * 5 跳转主页 tab
             * 7 跳转直播间
             * 8 跳转视频
             */
            int urlType = b.getInt("urltype");

            // The url is "" when the key is missing or holds null, so the substring calls below
            // never see a null url.
            String url = b.getString("url", "");
            String clsTag = b.getString("clsTag");
            LiveCenterBean liveCenterBean = (LiveCenterBean) b.getSerializable("liveCenterBean");
            String sku = "";
            String storeId = "";
            if(urlType == 7){
            	LiveCenterActivity.startLiveCenter((BaseActivity) context);
            } else if(urlType == 8){// 视频
                // liveCenterBean must be present for urltype 8. Status 1 opens the live room when
                // both login checks pass and the login screen otherwise; any other status opens
                // video playback.
                if (liveCenterBean.getStatus() == 1) {
                    // 判断当前是否登录
                    if (UserManager.getInstance().isExistsA2() && UserManager.getInstance().isExistsUserInfo()) {
                        VideoLiveActivity.openLiveRoom((BaseActivity) context, liveCenterBean,null);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }else{
                	VideoVodActivity.startWithBean((BaseActivity) context, liveCenterBean, null);
                }
            }else if(urlType == 1){//"1" 跳转商详页
                sku = b.getString("sku", "");
                if((sku == null || sku.equals("")) && url != null && !url.equals("")){
                    // The sku is the text after the last '='. For example, "item?id=100" gives
                    // "100"; a url with no '=' makes lastIndexOf return -1, so the whole url is
                    // used.
                    sku = url.substring(url.lastIndexOf("=") + 1, url.length());
                }
                if(!"".equals(sku)){
                    ProductDetailActivity.launch((BaseActivity) context, sku);
                }
            }else if(urlType == 2){
                //"2" 跳转店铺内页
                storeId = url.substring(url.lastIndexOf("=") + 1, url.length());
                if(storeId != null && ! storeId.equals("")){
                    ShopActivity.launch((BaseActivity) context, storeId);
                }
            }else if(urlType == 3 || urlType == 6){
                //"3" 跳转指定H5链接，不上报点击
                WebViewActivity.startWithLogin((BaseActivity) context,url,"",0);
                // This early return is the only path that skips the tracking call.
                return;
            }else if(urlType == 4){
                // "4" 跳转我的订单
                MyOrderActivity.start((BaseActivity) context,"4096");
            }else if(urlType == 5){
                //"5" 跳转主页 tab
                MainActivity.openTab((BaseActivity) context, 3);
            }
            // sku and storeId are still "" unless branch 1 or 2 filled them, and the event is sent
            // even when no screen was opened.
            MaTracker.trackEventWithFloor(clsTag, null, sku, null, null, "", storeId);
        }
    }

    /**
     * Adds RelativeLayout rules by looking for words anywhere in the dock text, ignoring case, so
     * several can match at once. For example, "topRight" adds ALIGN_PARENT_TOP and
     * ALIGN_PARENT_RIGHT, and "centerX" adds CENTER_HORIZONTAL. A null dock adds nothing.
     */
    private void applyDock(RelativeLayout.LayoutParams rp, DynamicHomeObj.DynamicCMS dynamicCMS) {

        if(dynamicCMS.getDock() != null){

            if(dynamicCMS.getDock().toUpperCase().contains("RIGHT")){
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            if(dynamicCMS.getDock().toUpperCase().contains("TOP")){
                rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            if(dynamicCMS.getDock().toUpperCase().contains("BOTTOM")){
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            if(dynamicCMS.getDock().toUpperCase().contains("LEFT")){
                rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            if(dynamicCMS.getDock().toUpperCase().contains("CENTERX")){
                rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            if(dynamicCMS.getDock().toUpperCase().contains("CENTERY")){
                rp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Sends a template's message data to handleActionPoint with the context captured when the
     * handler was built. Message.getData creates an empty Bundle when none was set, so the bundle
     * is never null.
     */
    class MessageHandler extends Handler{
        private Context context;

        public MessageHandler(Context context){
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            handleActionPoint(msg.getData(),context);
        }
    }
}

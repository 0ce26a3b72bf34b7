/*
 * Shows a bottom-anchored share sheet, or shares straight to WeChat, using a title, text, image
 * and link taken either from a HashMap extra or from an openapp.toplife deep link. onCreate fills
 * the shared fields and registers the WeChat API. For the sheet it wires the buttons to onClick,
 * which logs a tracking event chosen by sharePage and then calls shareToWechat, shareToQQ or
 * copyLink. WeChat sharing takes two passes: a remote image is first loaded with Glide into
 * thumbnail, then the method calls itself to build and send the message. QQ outcomes come back
 * through onActivityResult to the shared ShareListener.
 */
package com.jd.toplife.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.common.cache.LogUtil2;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.share.ImageLoader;
import com.jd.toplife.share.ShareIconHelper;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends Activity implements  View.OnClickListener{

    private LinearLayout wechatFriendLinear;
    private LinearLayout wechatFriendCircleLinear;
    private LinearLayout qqLinear;
    private LinearLayout sinaLinear;
    private LinearLayout qzoneLinear;
    private LinearLayout copyLinear;
    private TextView cancelText;

    // 微信分享 api
    private IWXAPI wxApi;
    private Tencent tencentApi = null;  // QQ、QQ空间分享
    /**
     * Written only by shareToQQ when the image is not an http(s) URL; holds the local path passed
     * as imageLocalUrl.
     */
    private String localImagePath ;
    /**
     * Default title and text, kept when the params map lacks them; a deep link replaces them, even
     * with null.
     */
    private String title = "DemoMall分享";
    private String text = "XXX官方旗舰店入驻DEMOMALL，精选商品，与你分享。";
    private String imageUrl = "";
    /**
     * Image used in place of imageUrl for the mini-program card (scene 0 with isProductDetail);
     * stays empty when the params map has no weChatShareUrl key.
     */
    private String weChatShareUrl = "";
    /**
     * True when the params map merely contains the key, whatever its value; together with scene 0
     * it turns the WeChat share into a mini-program card.
     */
    private Boolean isProductDetail = false;
    private String targetUrl = "";
    /**
     * Chooses which tracking event id onClick logs; any value other than activityPage or
     * liveCenterPage falls to the product-detail ids.
     */
    private String sharePage = "";
    /**
     * Appended to the mini-program page path; if no skuId is passed it stays empty and the path
     * ends in "skuId=".
     */
    private   String skuId="";
    //微信分享缩略图
    private Bitmap thumbnail =null;

    /**
     * One listener serves both shareToQQ and the results forwarded in onActivityResult.
     */
    ShareListener shareListener = new ShareListener();

    /**
     * onCreate reads the map back under the same "params" key; the keys it uses are title, text,
     * picture, isProductDetail, weChatShareUrl, targetUrl, skuId and sharePage.
     */
    public static void start(BaseActivity activity, HashMap<String,String> params) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Without an intent the activity closes at once and no view is set.
        if (intent == null) {
            finish();
        }else{
        HashMap<String,String> params = (HashMap<String,String>) intent.getSerializableExtra("params");

        if(params!=null){
            String titles = params.get("title");
            String texts = params.get("text");
            String images = params.get("picture");
            isProductDetail = params.containsKey("isProductDetail");
            if (params.containsKey("weChatShareUrl")) {
                String wechatUrl=params.get("weChatShareUrl");
                if(wechatUrl!=null) {
                    if (wechatUrl.startsWith("//")) {
                        wechatUrl = "http:" + wechatUrl;
                    }
                    weChatShareUrl = wechatUrl.trim();
                }else{
                    //默认应用图标
                    weChatShareUrl = "drawable://" + getApplicationInfo().icon;
                }
            }

        String targetUrls = params.get("targetUrl");
        String skuIdOut= params.get("skuId");
        if(skuIdOut!=null){
            skuId=skuIdOut;
        }
            if (titles != null) {
                title = titles;
            }
            if (texts != null) {
                text = texts;
            }
            if(images!=null) {
                if (images.startsWith("//")) {
                    images = "http:" + images;
                }
                imageUrl = images.trim();
            }else{
                //默认应用图标
                imageUrl = "drawable://" + getApplicationInfo().icon;
            }

            if (targetUrls != null) {
                if (!targetUrls.startsWith("http")) {
                    targetUrls = "http://" + targetUrls;
                }
                targetUrl = URLDecoder.decode(targetUrls);
            }

            String sharePages = params.get("sharePage");
            if (sharePages != null) {
               sharePage = sharePages;
            }
            LogUtil2.log("shareFragment", "标题 ：" + title + "\n内容： " + text + "\n图片：" + imageUrl + "\n链接： " + targetUrl);
        }
        // A data URI, when present, overrides whatever the params map set.
        Uri mUri = intent.getData();
        if (mUri != null) {
            // 获取传递的数据内容
            if (!TextUtils.isEmpty(mUri.getScheme())&& "openapp.toplife".equalsIgnoreCase(mUri.getScheme())) {
                imageUrl = mUri.getQueryParameter("logoUrl");
                title = mUri.getQueryParameter("title");
                text = mUri.getQueryParameter("subTitle");
                targetUrl = mUri.getQueryParameter("url");
                // A malformed escape throws IllegalArgumentException; it is caught, so fields
                // decoded before the failure stay decoded and the rest stay raw.
                try {
                    if (title != null) {
                        title = URLDecoder.decode(title,"utf-8");
                    }
                    if (text != null) {
                        text = URLDecoder.decode(text,"utf-8");
                    }
                    if (targetUrl != null) {
                        targetUrl = URLDecoder.decode(targetUrl,"utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                LogUtil2.log("deeplink wechatpay", "标题 ：" + title + "\n内容： " + text + "\n图片：" + imageUrl + "\n链接： " + targetUrl);
                // Path /share shows the sheet as in the no-URI branch; any other path skips the
                // sheet and shares straight to a WeChat chat.
                if (!TextUtils.isEmpty(mUri.getPath())&&"/share".equalsIgnoreCase(mUri.getPath())) {
                    //分享组件
                    overridePendingTransition(0, 0);
                    this.setFeatureDrawableAlpha(0, 0);
                    setContentView(R.layout.share_choose_dialog);
                    // registerWechat must run before shareToWechat, which uses wxApi without
                    // checking it.
                    registerWechat();
                    initViews();
                } else {
                    //直接分享到微信
                    registerWechat();
                    shareToWechat(0);
                }
            }
        }else {
                // Launched without a data URI, as start() does, the sheet is always shown.
                overridePendingTransition(0, 0);
                this.setFeatureDrawableAlpha(0, 0);
                setContentView(R.layout.share_choose_dialog);
                registerWechat();
                initViews();
            }
        }
    }

    /**
     * Requires share_choose_dialog to be set first, as both callers do. Docks the window at the
     * bottom, full width and only as tall as its content, so the screen appears as a sheet over
     * the caller.
     */
    public void initViews() {
        wechatFriendLinear = (LinearLayout) findViewById(R.id.share_wechat_friend_linear);
        wechatFriendCircleLinear = (LinearLayout) findViewById(R.id.share_wechat_friend_circle_linear);
        sinaLinear = (LinearLayout) findViewById(R.id.share_sina_linear);
        qqLinear = (LinearLayout) findViewById(R.id.share_qq_linear);
        qzoneLinear = (LinearLayout) findViewById(R.id.share_qzone_linear);
        copyLinear = (LinearLayout) findViewById(R.id.share_copy_linear);
        cancelText = (TextView) findViewById(R.id.share_cancel_tv);

        wechatFriendLinear.setOnClickListener(this);
        wechatFriendCircleLinear.setOnClickListener(this);
        sinaLinear.setOnClickListener(this);
        qqLinear.setOnClickListener(this);
        qzoneLinear.setOnClickListener(this);
        copyLinear.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        Window window = getWindow();
        // 底部显示
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置属性
        window.setAttributes(wl);
    }

    /**
     * Back closes through finish() so the no-animation exit applies.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Every close path ends here; the zero transition removes the exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
    @Override
    public void onClick(View v) {
        // Each branch logs one tracking event chosen by sharePage, then acts; the QQ, QZone and
        // copy branches finish right away, while the WeChat ones leave finishing to shareToWechat,
        // which may still be waiting on an image download.
        switch (v.getId()) {
            case R.id.share_wechat_friend_linear:
                if (sharePage.equals("activityPage")) {
                    //活动页面分享到微信好友
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|68", "", "", new HashMap<String, String>(), "", "", "");
                } else if (sharePage.equals("liveCenterPage")) {
                    //直播中心详情分享到微信好友
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|37", "", "", new HashMap<String, String>(), "", "", "");
                } else {
                    //商品详情分享到微信好友
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|49", "", "", new HashMap<String, String>(), "", "", "");
                }
                // shareToWechat maps scene 0 to WXSceneSession and 1 to WXSceneTimeline.
                shareToWechat(0);
                break;
            case R.id.share_wechat_friend_circle_linear:
                if (sharePage.equals("activityPage")) {
                    //活动页面分享到微信朋友圈
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|69", "", "", new HashMap<String, String>(), "", "", "");
                } else if (sharePage.equals("liveCenterPage")) {
                    //直播中心详情分享到微信朋友圈
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|38", "", "", new HashMap<String, String>(), "", "", "");
                } else {
                    //商品详情分享到微信朋友圈
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|50", "", "", new HashMap<String, String>(), "", "", "");
                }
                shareToWechat(1);
                break;
            case R.id.share_sina_linear:
                //待集成
                if (sharePage.equals("liveCenterPage")) {
                    //直播中心详情分享到微博
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|39", "", "", new HashMap<String, String>(), "", "", "");
                } else {
                    //商品详情分享到微博
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|51", "", "", new HashMap<String, String>(), "", "", "");
                }
                finish();
                break;
            case R.id.share_qq_linear:
                if (sharePage.equals("activityPage")) {
                    //活动页面分享到QQ
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|70", "", "", new HashMap<String, String>(), "", "", "");
                } else if (sharePage.equals("liveCenterPage")) {
                    //直播中心详情分享到QQ
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|40", "", "", new HashMap<String, String>(), "", "", "");
                } else {
                    //商品详情分享到QQ
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|52", "", "", new HashMap<String, String>(), "", "", "");
                }
                // false shares to a QQ chat; the QZone branch passes true.
                shareToQQ(false);
                finish();
                break;
            case R.id.share_qzone_linear:
                if (sharePage.equals("activityPage")) {
                    //活动页面分享到QQ空间
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|71", "", "", new HashMap<String, String>(), "", "", "");
                } else if (sharePage.equals("liveCenterPage")) {
                    //直播中心详情分享到QQ空间
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|41", "", "", new HashMap<String, String>(), "", "", "");
                } else {
                    //商品详情分享到QQ空间
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|53", "", "", new HashMap<String, String>(), "", "", "");
                }
                shareToQQ(true);
                finish();
                break;
            case R.id.share_copy_linear:
                if (sharePage.equals("activityPage")) {
                    //活动页面分享复制链接
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|72", "", "", new HashMap<String, String>(), "", "", "");
                } else if (sharePage.equals("liveCenterPage")) {
                    //直播中心详情分享复制链接
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|42", "", "", new HashMap<String, String>(), "", "", "");
                } else {
                    //商品详情分享复制链接
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|54", "", "", new HashMap<String, String>(), "", "", "");
                }
                copyLink();
                finish();
                break;
            case R.id.share_cancel_tv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the QQ SDK so shareListener hears the outcome; for request code
        // 10100 with one of the three listed result codes the data also goes to handleResultData
        // with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, shareListener);
            }
        }
    }

    /**
     * 注册微信分享
     */
    private void registerWechat() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Both onCreate branches call this before any share is attempted.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * 分享到到微信好友/朋友圈
     */
    private void shareToWechat(final int scene) {
        // Without WeChat it only shows a toast and returns, leaving the activity open.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showAddCartResult("抱歉，您尚未安装微信");
            return;
        }
        // Send pass versus load pass: with no image, an app-icon drawable, or a thumbnail already
        // loaded, the message is built and sent now; otherwise the image is fetched below and this
        // method runs again with thumbnail set, so the second call lands here.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("drawable://")||thumbnail!=null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;

            //默认分享
            WXMediaMessage msg = new WXMediaMessage(webpage);
            //分享小程序
            if (scene == 0 && isProductDetail) {
                // For a product-detail share to a chat, the webpage object is replaced by a
                // mini-program card whose webpageUrl serves as the fallback link.
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = targetUrl;//兼容低版本的网页跳转链接
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     //小程序原始id
                miniProgramObj.path = "pages/detail/detail?skuId="+skuId;            //小程序页面路径
                msg = new WXMediaMessage(miniProgramObj);
            }

            msg.title = title;
            msg.description = text;
            //如果图片为空，默认取应用图标
            if (thumbnail == null) {
                // Two local cases: a drawable URL is loaded as given, an empty imageUrl falls back
                // to the app icon; both are scaled to 128x128 before encoding.
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("drawable://")) {
                    Bitmap thumb = Bitmap.createScaledBitmap(ImageLoader.getInstance(ShareActivity.this).loadImageSync(imageUrl), 128, 128, true);
                    // Mini-program cards get JPEG bytes, everything else PNG; bitmapToPngBytes
                    // recycles the bitmap it is given.
                    msg.thumbData =(scene == 0 && isProductDetail) ?bitmapToJpegBytes(thumb):bitmapToPngBytes(thumb,true);
                } else {
                    Bitmap thumb = Bitmap.createScaledBitmap(ImageLoader.getInstance(ShareActivity.this).loadImageSync("drawable://" + getApplicationInfo().icon), 128, 128, true);
                    msg.thumbData =(scene == 0 && isProductDetail) ?bitmapToJpegBytes(thumb):bitmapToPngBytes(thumb,true);
                }
            }else{
                // thumbnail here is the Glide bitmap, full size for the mini-program card and
                // 80x80 from scaleBitmap otherwise; the PNG path recycles it, so it cannot be
                // reused after this.
                msg.thumbData =(scene == 0 && isProductDetail) ?bitmapToJpegBytes(thumbnail):bitmapToPngBytes(thumbnail,true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene==0 ? SendMessageToWX.Req.WXSceneSession  : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
            finish();
        } else {
            //分享小程序到微信好友时使用专用的图片地址
            if (scene == 0 && isProductDetail) {
                // Mini-program cards use weChatShareUrl as the image; it stays empty when that key
                // was absent from the params.
                imageUrl = weChatShareUrl;
            }
            Glide.with(this).load(imageUrl.startsWith("http://")||imageUrl.startsWith("https://") ? imageUrl: ("http://" + imageUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if(scene==0&& isProductDetail){
                        thumbnail = bitmap ;
                    }else {
                        thumbnail = scaleBitmap(bitmap, false);
                    }
                    shareToWechat(scene);
                }

            });
        }

    }


    /**
     * Encodes to JPEG at quality 100, then re-encodes while the result is 3 MiB or more: with
     * integer division, length / 1048576 > 2 first holds at 3,145,728 bytes, so 3,000,000 bytes is
     * kept at once. The first retry repeats quality 100 and each later one is 10 lower. A null
     * bitmap returns null.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        if(bitmap==null){
            return  null;
        }
        int kb = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        while (output.toByteArray().length  / 1048576 > 2) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, kb, output);
            kb = kb - 10;
        }
        return output.toByteArray();
    }



    /**
     * Scales each axis on its own to 80 pixels, ignoring aspect ratio: a 400x200 input gets
     * factors 0.2 and 0.4 and comes out 80x80. When recycle is true the input is recycled, so the
     * caller must not use it afterwards.
     */
    public  static Bitmap scaleBitmap(Bitmap input, boolean recycle) {

        int originWidth = input.getWidth();
        int originHeight = input.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) 80 / originWidth, (float) 80 / originHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(input, 0, 0, originWidth, originHeight, matrix, true);
        if (recycle) input.recycle();
        return scaledBitmap;
    }
    /**
     * 分享到qq/qq空间
     */
    private void shareToQQ(boolean isQZoneShare) {
        // If QQ is not installed only a toast shows; onClick still finishes the activity.
        if (!isPackageInstalled("com.tencent.mobileqq")) {
            ToastUtils.showAddCartResult("抱歉，您尚未安装QQ");
            return;
        }
        // 获取Tencent实例
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        //设置分享参数
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", targetUrl);

        //分享图片的处理
        if (imageUrl != null&&(imageUrl.startsWith("http:") || imageUrl.startsWith("https:"))) {
            params.putString("imageUrl", imageUrl);
        } else {
            //如果没有图片，则分享应用图标
            localImagePath = ShareIconHelper.getShareIconUri(imageUrl, this).toString();
            // Keeps the URI text from index 8 on, so that text must have at least eight characters
            // or substring throws.
            localImagePath = localImagePath.substring(8);
            params.putString("imageLocalUrl", localImagePath);
        }

        //分享到QQ空间
        if (isQZoneShare) {
            // The cflag entry is added only for QZone; without it the same parameters go to a QQ
            // chat.
            params.putInt("cflag", 1);
        }

        // The outcome reaches shareListener once onActivityResult forwards it.
        tencentApi.shareToQQ(this, params, shareListener);

    }

    // 复制链接
    public void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "" + targetUrl turns null into the text "null". A null url, which can follow a deep
        // link with no url, is reported as empty below.
        cmb.setPrimaryClip(ClipData.newPlainText("示例商城", "" + targetUrl));
        if (targetUrl != null && !"".equals(targetUrl.trim())) {
            ToastUtils.showAddCartResult("复制成功");
        } else {

            ToastUtils.showAddCartResult("复制内容为空");
        }
    }


    /**
     * Turns each QQ share outcome into a toast; the callback arguments are ignored.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtils.showAddCartResult("分享取消");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastUtils.showAddCartResult("分享成功");
        }

        @Override
        public void onError(UiError arg0) {
            ToastUtils.showAddCartResult("分享出错");
        }

    }

    /**
     * PNG is lossless, so the quality argument has no effect. When needRecycle is true the bitmap
     * is recycled after encoding and callers must not reuse it.
     */
    private static byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 判断某个应用程序是否安装了
    private boolean isPackageInstalled(String name) {
        // Scans every installed package one by one; a null name, no match, or any exception from
        // the package manager gives false.
        if (name == null) return false;
        try {
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    String packageName = packages.get(i).packageName;
                    if (name.equals(packageName))
                        return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Constant codes, sizes and message texts for live-video screens, grouped into nested holder
 * classes by topic, with nothing computed and no methods. Every value is a static final primitive
 * or String, so the compiler copies it into each class that uses it. Changing a value here
 * therefore takes effect only after those classes are recompiled. Some names repeat across scopes
 * with different types, such as MIAOSHA as an int in the outer class and as a String in
 * LiveListMtaPageName, so references must be qualified.
 */
package com.jd.toplife.bean;

public class LiveConstant {
    public static final int LIVECHANNELPAGESIZE = 15;
    public static final String LIVE_PAGE_ID = "Live_Room";

    /**
     * Page name strings that share their names with the int channel codes MIAOSHA and FAXIAN at
     * the end of the outer class but hold unrelated values.
     */
    public static final class LiveListMtaPageName{
        public static final String MIAOSHA = "SHVPSSSListViewController";
        public static final String FAXIAN = "SHVPFinderListViewController";
    }

    public static final int LIVE_SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int LIVE_SCREEN_ORIENTATION_LANDSCAPE = 1;

    public final static int LIVE_SKIN_COMMENT_LIST_MAX_SIZE = 100;//美颜-DIY-评论列表展示条目数
    public final static int LIVE_SKIN_COMMENT_STR_MAX_SIZE = 100;//美颜-DIY-评论字符串展示长度

    public final static int LIVE_SKIN_COMMENT_TYPE_CHAT = 0;
    public final static int LIVE_SKIN_COMMENT_TYPE_CART = 1;
    public final static int LIVE_SKIN_COMMENT_TYPE_USER = 2;
    public final static int LIVE_SKIN_COMMENT_TYPE_LOTTERY= 3;

    public final static String LIVE_DES_KEY = "LIVE_DES_KEY_PLACEHOLDER";


    /**
     * These channel status codes share 0, 1 and 3 with LiveRoomStatus but have no 2. The floor
     * values 100 and 101 lie above every code in LiveRoomStatus, so they never equal any room
     * status.
     */
    public final static class LiveChannel_status {
        public final static int PREDICT = 0;//预告
        public final static int LIVE = 1;//直播
        public final static int REPLAY = 3;//回放
        public final static int REPLAY_FLOOR = 100; //数据库本地字段视为replay
        public final static int BANNER_FLOOR = 101; //Banner楼层字段视为从首屏楼层过来
    }

    /**
     * Room states include negative codes for forbidden and deleted rooms and a gap between 3 and
     * 10. Range checks such as status > 0 or status < LEAVE therefore group these states in ways
     * that must be checked against this list.
     */
    public final static class LiveRoomStatus {
        public final static int PREDICT = 0;//预告状态
        public final static int LIVING = 1;//直播状态
        public final static int TURNING = 2;//切换状态
        public final static int REPLAY = 3;//回放状态
        public final static int LEAVE = 10;//离开状态
        public final static int FORBIDDEN = -1;//禁播
        public final static int DEL = -2;//已删除
    }

    public final static class LiveRoomTip {
        public final static String DEFAULT_AUDIENCE_NAME = "神秘观众";
        public final static String NOT_SUPPORT_VR = "系统版本太低，不支持VR";
        public final static String LOADING_ERROR = "直播太火爆了，请稍后重试";
        public final static String LEPLAYER_SDK_ERROR = "主播正在路上，刷新看看";
        public final static String URL_ERROR = "视频加载失败，请稍后再试";
        public final static String LIVE_RETRY = "刷新看看";
        public final static String LIVE_RETRY2 = "重新加载";
        public final static String END = "直播结束啦";
        public final static String FINISH = "返回上一页";
        public final static String PREDICT = "直播未开始";
        public final static String ERROR = "内容获取失败，请稍后再试";
        public final static String LIVE_SUSPEND = "主播休息中，请稍候";
        public final static String VERSION_ERROR = "该版本客户端不支持访问，请升级";
        public final static String LOGIN_PARAM_ERROR = "登录态错误";
        public final static String NO_RECOMMEND_PRODUCT = "主播尚未分享商品";
    }

    public final static class LiveRoomVrTip {
        public final static int NORMAL = 1;//正常
        public final static int GLASS = 2;//戴眼镜
    }

    public final static class LiveRoomXviewCallback {
        public final static String BROADCAST = "broadcast";//活动信息
        public final static String REMOVE_XVIEW = "rmXviewEntry";//移除魔窗icon
    }

    public final static class LiveRoomCoreCommentType {

        public final static int VIEWER_ADD_PRODUCT = 1;//XX添加了商品
        public final static int VIEWER_BUY_PRODUCT = 2;//XX购买了商品
        public final static int VIEWER_WIN_LOTTERY = 3;//XX中了商品
        public final static int VIEWER_FOLLOW_ANCHOR = 4;//XX成为了主播的粉丝
        public final static int VIEWER_FOLLOW_SHOP = 5;//XX关注了LXX店
        public final static int VIEWER_JOIN_SHOP = 6;//XX加入了LXX店主会员
        public final static int VIEWER_SHARE_LIVE = 7;//XX分享了直播
        public final static int VIEWER_GET_COUPON = 8;//XX获得了店铺优惠券
        public final static int VIEWER_SHARE_AND_GET_BONE = 9;//XX分享直播，并且获X块活动分
    }

    public final static class LiveRoomFollowAuthorType {
        public final static int FOLLOW = 1;//关注
        public final static int CANCEL_FOLLOW = 2;//取消关注
    }

    /**
     * Lottery and gift type codes are Strings, so they must be compared with equals, because ==
     * compares references.
     */
    public final static class LiveRoomLotteryType {
        public final static String GIFT = "1";//实物抽奖
    }

    public final static class LiveRoomGiftType {
        public final static String NORMAL_GIFT = "1";//普通礼物
        public final static String FACE_GIFT = "2";//面对面礼物
        public final static String FULL_SCREEN_GIFT = "3";//全屏礼物
    }

    /**
     * PLUS jumps to 99, leaving 4 to 98 unassigned after the three ranking labels.
     */
    public final static class LiveRoomUserLabel {
        public final static int RENQIWANG = 1;//人气榜
        public final static int DIANZANKUANG = 2;//点赞榜
        public final static int DUOSHOUWANG = 3;//多手榜
        public final static int PLUS = 99;//PLUS

    }

    public final static class LiveRoomRewardGiftStatus {
        public final static int USABLE = 1;            //可用
        public final static int DISABLED = 2;          //不可用
    }

    /*频道分类*/
    public final static int MIAOSHA = 2;    //秒杀live稿
    public final static int FAXIAN = 0;    //发现
}

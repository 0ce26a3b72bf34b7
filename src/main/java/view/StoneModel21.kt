/*
 * Renders a coupon floor whose coupon data arrives after the view is built. The constructor
 * inflates the layout, converts the sizing fields, reads each item's first action URL for its key
 * and roleId query values, and builds one layout row per coupon or per pair of coupons. The view
 * stays blank until outside code calls observer.updateCoupons with a map keyed by the same
 * "key_roleId" strings; that call fills each coupon's amount, threshold, scope, validity and
 * state. Tapping an enabled status button either requests the coupon through CouponApi or opens
 * login, and ReceiveCallback shows the result and reports event 21 to the floor listener.
 */
package view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.CouponReceiveResult
import com.jd.toplife.bean.CouponVO
import com.jd.toplife.bean.FirstPageBean
import com.jd.toplife.callback.ValueProvider
import com.jd.toplife.login.LoginActivity
import com.jd.toplife.request.CouponApi
import com.jd.toplife.tclass.dpToPx
import com.jd.toplife.utils.UserManager
import com.jd.toplife.utils.FloorManager
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 优惠券
 */
@SuppressLint("ViewConstructor")
class StoneModel21 : StoneModelBase {

    /**
     * Holds the View's own context, which is used for strings, image loading and, in the click
     * handler, as a BaseActivity when it is one.
     */
    private val mContext : Context = context
    val entity : FirstPageBean.Floor
    val callback : FloorManager.FloorListener?
    private val container : LinearLayout? by lazy {
        mRoot?.findViewById<LinearLayout>(R.id.container)
    }
    /**
     * Any non-zero entity.itemType other than 1 gives the two-per-row layout, because createRow
     * and updateCoupons only test for 1.
     */
    private var itemType = 1  //1 满一行显示 2 满2行显示
    /**
     * The sizing fields below start as dp numbers and are overwritten in place by unitConversion.
     * From then on they are used as pixels, so running unitConversion a second time would scale
     * them twice.
     */
    private var oneRowBgWidth = 640
    private var twoRowBgWidth = 310
    private var bgHeight = 360
    private var bgMarginH = 40
    private var bgMarginV = 20
    private var pointSize = 12
    private var discountSize = 70
    private var discountIconSize = 30
    private var quotaSize = 24
    private var limitSize = 20
    private var statusSize = 24
    private var discountMargin = 90
    private var discountMarginLeft = 10
    private var quotaMargin = 161
    private var pointMargin = 16
    private var limitMargin = 217
    private var timeMargin = 252
    private var statusWidth = 200
    private var statusHeight = 50
    /**
     * Public so outside code can push the coupon cache in; its getValue reports 21.
     */
    var observer = CouponObserver()
    /**
     * When the floor stays visible, entry i matches entity.items[i], because initData hides the
     * floor unless every item added a key. Binding relies on this when it reads
     * entity.items[index].image.
     */
    private val couponList = ArrayList<String>()  //优惠券 key_roleId
    /**
     * A repeated key overwrites the earlier tag here, while couponList keeps both entries.
     */
    private val clsTagMap = HashMap<String,String?>() //卡券ID和埋点信息
    private var mRoot : ViewGroup? = null

    /**
     * mRoot must be set before anything reads container: the lazy delegate keeps its first result,
     * even null, so an early read would leave container null for good.
     */
    constructor(context : Context,entity : FirstPageBean.Floor,callback : FloorManager.FloorListener?) : super(context) {
        this.entity = entity
        this.callback = callback
        mRoot = LayoutInflater.from(context).inflate(R.layout.stone_model_21,this,true) as ViewGroup
        unitConversion()
        initData()
    }

    private fun unitConversion() {
        oneRowBgWidth = oneRowBgWidth.toFloat().dpToPx()
        twoRowBgWidth = twoRowBgWidth.toFloat().dpToPx()
        bgHeight = bgHeight.toFloat().dpToPx()
        bgMarginH = bgMarginH.toFloat().dpToPx()
        bgMarginV = bgMarginV.toFloat().dpToPx()
        pointSize = pointSize.toFloat().dpToPx()
        discountSize = discountSize.toFloat().dpToPx()
        discountIconSize = discountIconSize.toFloat().dpToPx()
        quotaSize = quotaSize.toFloat().dpToPx()
        limitSize = limitSize.toFloat().dpToPx()
        statusSize = statusSize.toFloat().dpToPx() //数值是px
        discountMargin = discountMargin.toFloat().dpToPx()
        discountMarginLeft = discountMarginLeft.toFloat().dpToPx()
        quotaMargin = quotaMargin.toFloat().dpToPx()
        pointMargin = pointMargin.toFloat().dpToPx()
        limitMargin = limitMargin.toFloat().dpToPx()
        timeMargin = timeMargin.toFloat().dpToPx()
        statusWidth = statusWidth.toFloat().dpToPx()
        statusHeight = statusHeight.toFloat().dpToPx()
    }

    /**
     * Only the first action's toUrl of each item is looked at; items with no usable URL, key or
     * roleId add nothing.
     */
    private fun initData() {
        //解析数据
        entity.items?.forEach {
            val url = it?.action?.firstOrNull()?.toUrl
            if (it != null && url.isNullOrBlank().not()) {
                val uri = Uri.parse(url)
                val couponKey = uri.getQueryParameter("key")
                val couponRoleId = uri.getQueryParameter("roleId")
                if (couponKey.isNullOrBlank().not() && couponRoleId.isNullOrBlank().not()) {
                    // For example, a URL with key=abc&roleId=123 gives the entry "abc_123".
                    couponList.add(couponKey + "_" + couponRoleId)
                    clsTagMap[couponKey + "_" + couponRoleId] = it.clsTag
                }
            }
        }

        // An empty list, or one shorter than the item list because some item was skipped, hides
        // the whole floor and no rows are built.
        if (couponList.size < 1 || couponList.size != entity?.items?.size) {
            mRoot?.visibility = View.GONE
            return
        }
        itemType = if (entity.itemType != 0) entity.itemType else 1
        //创建几行
        createRow()
    }

    private fun createRow() {
        var size = 1 //默认1张
        if (itemType == 1) {
            size = couponList.size
        } else {
            // Rounds up, so 5 coupons give 3 rows and 4 coupons give 2.
            size = if (couponList.size%2 == 0) couponList.size/2 else (couponList.size/2 + 1)
        }
        val parent = container
        repeat(size){   //每行生成一个布局
            parent?.let {
                // attachToRoot true appends each row to container, so a child's index is its row
                // number, which updateCoupons uses to find it.
                LayoutInflater.from(context).inflate(R.layout.stone_model_21_row,parent,true)
            }
        }
    }

    /**
     * Uses only the coupon_1 half of the row and stretches it to the full one-row width.
     */
    private fun bindOneRow(root : View?,index : Int,key : String,coupon : CouponVO?) {
        //只显示左半区
        root?.findViewById<View>(R.id.coupon_2)?.visibility = View.GONE
        val couponView = root?.findViewById<View>(R.id.coupon_1)
        layoutOneRow(couponView,index)
        layoutText(couponView,key,coupon)
    }

    private fun bindTwoRowItem(root : View?, index : Int, key : String, coupon : CouponVO?) {
        root?.visibility = View.VISIBLE
        layoutTwoRow(root,index)
        layoutText(root,key,coupon)
    }

    private fun layoutOneRow(root: View?,index : Int) {
        root?.visibility = View.VISIBLE
        var bg = root?.findViewById<ImageView>(R.id.bg)
        // index is the coupon's position in couponList, which is valid for entity.items because
        // initData required equal sizes.
        val bgUrl = entity.items?.get(index)?.image
        loadBG(bg,bgUrl,R.drawable.sm_coupon_bg_1r1)

        // The cast only accepts RelativeLayout params or null; a coupon view placed in another
        // parent type would throw here.
        var params = root?.layoutParams as RelativeLayout.LayoutParams?
        params?.width = oneRowBgWidth
        params?.height = bgHeight
        params?.leftMargin = bgMarginH
        params?.topMargin = bgMarginV
        params?.bottomMargin = bgMarginV
        root?.layoutParams = params
    }

    private fun layoutTwoRow(root: View?,index : Int) {
        var bg = root?.findViewById<ImageView>(R.id.bg)
        val bgUrl = entity.items?.get(index)?.image
        loadBG(bg,bgUrl,R.drawable.sm_coupon_bg_1r2)

        var params = root?.layoutParams as RelativeLayout.LayoutParams?
        params?.width = twoRowBgWidth
        params?.height = bgHeight
        // An even index is the left coupon of its row and gets the left margin; an odd index is
        // the right coupon and gets the right margin.
        if (index%2 == 0) {
            params?.leftMargin = bgMarginH
        } else {
            params?.rightMargin = bgMarginH
        }
        params?.topMargin = bgMarginV
        params?.bottomMargin = bgMarginV
        root?.layoutParams = params
    }

    /**
     * A null or blank image URL falls back to the bundled drawable.
     */
    private fun loadBG(view : ImageView?,url : String?,resId : Int) {
        if (url.isNullOrBlank()) view?.setImageResource(resId)
        else ImageLoader.loadUrl(mContext,view,url)
    }

    private fun layoutText(root : View?,key : String, coupon : CouponVO?) {
        var discountContainer = root?.findViewById<View>(R.id.discount_container)
        var rmbIcon = root?.findViewById<TextView>(R.id.discount_icon)
        var discount = root?.findViewById<TextView>(R.id.discount)
        var quotaContainer = root?.findViewById<View>(R.id.quota_container)
        var quotaTips = root?.findViewById<TextView>(R.id.quota)
        var leftPoint = root?.findViewById<View>(R.id.left_icon)
        var rightPoint = root?.findViewById<View>(R.id.right_icon)
        var limit = root?.findViewById<TextView>(R.id.limit_str)
        var limitTime = root?.findViewById<TextView>(R.id.limit_time)
        var status = root?.findViewById<TextView>(R.id.status_btn)
        var shade = root?.findViewById<View>(R.id.shade)

        // The sizes are passed as raw pixels because unitConversion has already converted them.
        rmbIcon?.setTextSize(TypedValue.COMPLEX_UNIT_PX,discountIconSize.toFloat())
        discount?.setTextSize(TypedValue.COMPLEX_UNIT_PX,discountSize.toFloat())
        quotaTips?.setTextSize(TypedValue.COMPLEX_UNIT_PX,quotaSize.toFloat())
        limit?.setTextSize(TypedValue.COMPLEX_UNIT_PX,limitSize.toFloat())
        limitTime?.setTextSize(TypedValue.COMPLEX_UNIT_PX,limitSize.toFloat())
        status?.setTextSize(TypedValue.COMPLEX_UNIT_PX,statusSize.toFloat())

        (discountContainer?.layoutParams as RelativeLayout.LayoutParams?)?.topMargin = discountMargin
        (discount?.layoutParams as LinearLayout.LayoutParams?)?.leftMargin = discountMarginLeft
        (quotaContainer?.layoutParams as RelativeLayout.LayoutParams?)?.topMargin = quotaMargin
        (limit?.layoutParams as RelativeLayout.LayoutParams?)?.topMargin = limitMargin
        (limitTime?.layoutParams as RelativeLayout.LayoutParams?)?.topMargin = timeMargin

        status?.layoutParams?.width = statusWidth
        status?.layoutParams?.height = statusHeight

        leftPoint?.layoutParams?.width = pointSize
        leftPoint?.layoutParams?.height = pointSize
        rightPoint?.layoutParams?.width = pointSize
        rightPoint?.layoutParams?.height = pointSize
        (leftPoint?.layoutParams as LinearLayout.LayoutParams?)?.rightMargin = pointMargin
        (rightPoint?.layoutParams as LinearLayout.LayoutParams?)?.leftMargin = pointMargin

        //优惠券金额
        discount?.text = coupon?.discount?.stripTrailingZeros()?.toPlainString()
        //使用门槛
        quotaTips?.text = String.format(mContext.getString(R.string.sm_coupon_quato),coupon?.quota?.stripTrailingZeros()?.toPlainString())
        //使用范围说明
        limit?.text = coupon?.limitStr
        //使用时间
        val format = SimpleDateFormat(mContext.getString(R.string.coupon_time_format),Locale.CHINA)
        limitTime?.text = String.format(mContext.getString(R.string.coupon_time_space),format.format(coupon?.activeBeginTime),format.format(coupon?.activeEndTime))
        //领取状态
        status?.text = "立即领取"
        // Only state 1 enables the button and hides the shade; every other state gets the grey
        // shade.
        val couponState : Boolean = coupon?.state == 1
        status?.isEnabled = couponState
        shade?.visibility = if (couponState) View.GONE else View.VISIBLE
        // Known states replace the label. An unknown state keeps the text "立即领取" but the button
        // stays disabled.
        when(coupon?.state) {
            4 -> status?.text = "未开始"
            5 -> status?.text = "今日已领完"
            6 -> status?.text = "已领完"
            3 -> status?.text = "已过期"
            2 -> status?.text = "已领取"
            else -> status?.text = "立即领取"
        }
        status?.setOnClickListener {
            // This request path runs only when state is 1 and both login checks pass. Tracking
            // fires whether or not a request is sent.
            if (coupon?.state == 1 && UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2()) {
                if (mContext is BaseActivity) {
                    var split = key.split("_")
                    // The key must split on "_" into exactly two parts, so a key or roleId that
                    // itself contains "_" sends no request.
                    if (split.isNotEmpty() && split.size == 2) {
                        CouponApi.receiveCoupon(mContext as BaseActivity,ReceiveCallback(),split[0],split[1])
                    }
                }
                //点击埋点
                MaTracker.trackEventWithFloorTab(clsTagMap[key],null,null,null,null,shopId,venderId,null)
                return@setOnClickListener
            }
            // When state is 1 but the login info is missing, login opens instead. For other
            // states, the click only records tracking.
            if (coupon?.state == 1 && mContext is BaseActivity) LoginActivity.startAfterLogin(mContext as BaseActivity,null)
            //点击埋点
            MaTracker.trackEventWithFloorTab(clsTagMap[key],null,null,null,null,shopId,venderId,null)
        }
    }

    inner class CouponObserver : ValueProvider {
        private var type : Int? = 21

        override fun getValue(): Int? {
            return type
        }

        /**
         * Does nothing when the cache is null or the floor is already hidden. Otherwise it binds
         * each coupon by its position.
         */
        fun updateCoupons(cache : HashMap<String, CouponVO>?) {
            if (cache != null && mRoot?.visibility != View.GONE) {
                couponList.forEachIndexed { index, it ->
                    //有且仅显示完整缓存数据
                    if (cache[it] != null) {
                        if (itemType == 1) {
                            // In the one-per-row layout the row index equals the coupon index.
                            bindOneRow(container?.getChildAt(index),index,it,cache[it])
                        } else {
                            // For example, index 3 binds row 3 / 2 = 1 and child 3 % 2 = 1, the
                            // right half.
                            val parent = container?.getChildAt(index / 2) as RelativeLayout?
                            bindTwoRowItem(parent?.getChildAt(index % 2), index, it, cache[it])
                        }
                    } else {
                        // Any coupon missing from the cache hides the whole floor, while the loop
                        // still binds the coupons that are present.
                        mRoot?.visibility = View.GONE
                    }
                }
            }
        }
    }

    private inner class ReceiveCallback : HttpGroup.FullCallback {
        override fun onReady() {
        }

        override fun onEnd(info : DownloadInfo?) {
            val result = Gson().fromJson(info?.getUrl(), CouponReceiveResult::class.java)
            // Code 200 shows a fixed success text. The four listed codes show the server's
            // message, and any other code or an unsuccessful result shows a fixed failure text.
            if (result?.success == true) {
                if (result.code == 200) {
                    ToastUtils.showAddCartResult("领券成功")
                } else if (result.code == 201 || result.code == 202 || result.code == 266 || result.code == 267) {
                    ToastUtils.showAddCartResult(result.message)
                } else {
                    ToastUtils.showAddCartResult("领券失败")
                }
            } else {
                ToastUtils.showAddCartResult("领券失败")
            }
            // The listener gets event 21 after every completed request, whatever its result;
            // onError shows a toast and does not notify.
            callback?.onFloorEvent(21)
        }

        override fun onError(error : HttpError) {
            ToastUtils.showAddCartResult("领券失败")
        }
    }
}

/*
 * Builds one home-page floor view: an optional banner image above a horizontal product strip,
 * followed by a button that adds every listed SKU to the cart. The constructor inflates the layout
 * and converts its fixed design sizes through ScreenUtil.scaleSize. It hides the banner when the
 * floor has no image URL, and hides both the strip and the button when it has no items.
 * ProductAdapter and its ViewHolder read mEntity.items directly for the row count, the margins and
 * the content, so the list is treated as fixed once the view is built. A tap on the button sends
 * the SKU ids through CartRequests, and AddCartListener turns the reply into a toast and, on
 * success, a floor event for the optional callback.
 */
package view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jd.app.TLApp
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.FirstPageBean
import com.jd.toplife.bean.MainSkuBean
import com.jd.toplife.category.ScreenUtil
import com.jd.toplife.request.CartRequests
import com.jd.toplife.api.SuccessFlagResponse
import com.jd.toplife.utils.FloorManager
import com.jd.toplife.utils.JumpHandler
import com.jd.toplife.utils.StringUtils
import com.jd.toplife.utils.ToastUtils

@SuppressLint("ViewConstructor")
class StoneModel20 constructor(context: Context, entity: FirstPageBean.Floor, val callback: FloorManager.FloorListener?): StoneModelBase(context) {
    /**
     * Kept as properties so the inner adapter, holder and listener can reach the context and floor
     * after construction.
     */
    private val mContext = context
    private val mEntity = entity

    /**
     * Design-unit sizes that init replaces with scaled values. productListMarginTop is the
     * exception: it is scaled or set to zero only once the banner branch is known.
     */
    private var styleImgHeight = 890
    private var styleImgMarginTop = 20
    private var productListMarginTop = 50
    private var addCartMarginTop = 50
    private var addCartMarginBottom = 40
    private var addCartWidth = 670
    private var addCartHeight = 116
    private var addCartTextSize = 32

    init {
        // The results are used as pixels; the button text size is applied later with
        // COMPLEX_UNIT_PX, so no further sp scaling happens.
        styleImgHeight = ScreenUtil.scaleSize(mContext, styleImgHeight)
        styleImgMarginTop = ScreenUtil.scaleSize(mContext, styleImgMarginTop)
        addCartMarginTop = ScreenUtil.scaleSize(mContext, addCartMarginTop)
        addCartMarginBottom = ScreenUtil.scaleSize(mContext, addCartMarginBottom)
        addCartWidth = ScreenUtil.scaleSize(mContext, addCartWidth)
        addCartHeight = ScreenUtil.scaleSize(mContext, addCartHeight)
        addCartTextSize = ScreenUtil.scaleSize(mContext, addCartTextSize)

        // A non-null aspectRatio replaces the scaled height with screen width divided by the
        // ratio, e.g. 1080 / 2.0 gives a banner 540 pixels tall.
        entity.aspectRatio?.let {
            styleImgHeight = (TLApp.screenWidth / it.toFloat()).toInt()
        }

        // With attachToRoot true the layout's children are added to this view, so the lookups
        // below search those children.
        val view = LayoutInflater.from(mContext).inflate(R.layout.stone_model20, this, true)
        val styleImg = view.findViewById<ImageView>(R.id.style_img)
        val productList = view.findViewById<RecyclerView>(R.id.product_list)
        val addCart = view.findViewById<TextView>(R.id.add_cart)

        if (!(entity.imgUrl).isNullOrBlank()) {
            productListMarginTop = ScreenUtil.scaleSize(mContext, productListMarginTop)
            // The banner's parent in the layout must be a LinearLayout, or this cast throws.
            val params = styleImg.layoutParams as LinearLayout.LayoutParams
            params.height = styleImgHeight
            params.setMargins(params.leftMargin, styleImgMarginTop, params.rightMargin, params.bottomMargin)
            styleImg.layoutParams = params
            // Only the top margin changes; the other margins already set in the layout are carried
            // over.
            ImageLoader.loadUrlDontAnimate(mContext, styleImg, entity.imgUrl)
        } else {
            styleImg.visibility = View.GONE
            // Without a banner the strip starts flush instead of leaving space below a hidden
            // image.
            productListMarginTop = 0
        }

        if (!entity.items.isNullOrEmpty()) {
            val params = productList.layoutParams as LinearLayout.LayoutParams
            params.setMargins(params.leftMargin, productListMarginTop, params.rightMargin, params.bottomMargin)
            productList.layoutParams = params
            // Horizontal and not reversed, so items run left to right in list order.
            productList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            productList.adapter = ProductAdapter()

            val addParams = addCart.layoutParams as LinearLayout.LayoutParams
            addParams.width = addCartWidth
            addParams.height = addCartHeight
            addParams.setMargins(addParams.leftMargin, addCartMarginTop, addParams.rightMargin, addCartMarginBottom)
            addCart.layoutParams = addParams
            addCart.setTextSize(TypedValue.COMPLEX_UNIT_PX, addCartTextSize.toFloat())
            // The handler reads mEntity.items at tap time, not at construction.
            addCart.setOnClickListener {
                // Taps from any other context type do nothing; the same context is passed on to
                // the request.
                if (context is BaseActivity) {
                    val skuList = mutableListOf<MainSkuBean>()
                    this.mEntity.items?.toList()?.forEach {
                        val sku = MainSkuBean()
                        sku.id = it.skuId
                        skuList.add(sku)
                    }
                    // Each item contributes a bean carrying only its skuId, in list order, and
                    // each tap gets a fresh listener.
                    CartRequests.submitMainSkuList(2, context, AddCartListener(), skuList)
                }
            }
        } else {
            productList.visibility = View.GONE
            addCart.visibility = View.GONE
        }
    }

    /**
     * Reply handler for the add-cart request; onEnd and onError each show one toast.
     */
    private inner class AddCartListener : HttpGroup.FullCallback {

        /**
         * Success depends only on whether SuccessFlagResponse reports parsed after reading the
         * response's url field; only then is the optional floor callback told about event 20.
         */
        override fun onEnd(httpResponse: DownloadInfo) {
            val successFlagResponse = SuccessFlagResponse()
            successFlagResponse.parseJson(httpResponse.url)
            if (successFlagResponse.parsed) {
                ToastUtils.showAddCartResult("加入购物车成功")
                callback?.onFloorEvent(20)
            } else {
                ToastUtils.showAddCartResult("加入购物车失败")
            }
        }

        override fun onError(error: HttpError) {
            ToastUtils.showAddCartResult("加入购物车失败")
        }

        /**
         * Nothing has to happen before the request starts.
         */
        override fun onReady() {}
    }

    /**
     * Sizes are scaled once per adapter in init, and every holder it creates reads them through
     * the inner-class reference.
     */
    inner class ProductAdapter: RecyclerView.Adapter<ProductAdapter.ViewHolder>() {
        private var imageSize = 290
        private var itemGap = 5
        private var itemMarginStart = 35
        private var titleTextSize = 24
        private var priceTextSize = 26
        private var markPriceTextSize= 24
        private var textMarginTop = 10

        init {
            priceTextSize = ScreenUtil.scaleSize(mContext, priceTextSize)
            imageSize = ScreenUtil.scaleSize(mContext, imageSize)
            itemGap = ScreenUtil.scaleSize(mContext, itemGap)
            itemMarginStart = ScreenUtil.scaleSize(mContext, itemMarginStart)
            titleTextSize = ScreenUtil.scaleSize(mContext, titleTextSize)
            markPriceTextSize = ScreenUtil.scaleSize(mContext, markPriceTextSize)
            textMarginTop = ScreenUtil.scaleSize(mContext, textMarginTop)
        }

        /**
         * attachToRoot is false because RecyclerView attaches item views itself; parent only lets
         * the item layout's params be generated.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder
            = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.stone_model_20_item_kt, parent, false))

        /**
         * Null items give zero rows, so the holder's bind is never asked for a position in that
         * case.
         */
        override fun getItemCount(): Int = mEntity.items?.toList()?.size ?: 0

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            holder?.bind(position)
        }

        inner class ViewHolder constructor(view: View): RecyclerView.ViewHolder(view) {
            private val rootView: View? = view
            /**
             * Each view is looked up on first use, and init touches all of them, so every lookup
             * runs once per holder.
             */
            private val frame by lazy { rootView?.findViewById<View>(R.id.product_frame) }
            private val img by lazy { rootView?.findViewById<ImageView>(R.id.product_img) }
            private val brand by lazy { rootView?.findViewById<TextView>(R.id.product_brand) }
            private val title by lazy { rootView?.findViewById<TextView>(R.id.product_title) }
            private val pContainer by lazy { rootView?.findViewById<View>(R.id.product_price_container) }
            private val price by lazy { rootView?.findViewById<TextView>(R.id.product_price) }
            private val markPrice by lazy { rootView?.findViewById<TextView>(R.id.product_mark_price) }

            init {
                // The frame is the image plus one gap on each side, e.g. a gap of 5 and an image
                // of 290 give 300 before scaling.
                val frameParams = frame?.layoutParams
                frameParams?.width = itemGap + imageSize + itemGap
                frame?.layoutParams = frameParams

                val imgParams = img?.layoutParams
                imgParams?.width = imageSize
                imgParams?.height = imageSize
                img?.layoutParams = imgParams

                // brand, title and the price container must exist and sit in a RelativeLayout,
                // because these non-null casts throw otherwise.
                var tParams = brand?.layoutParams as RelativeLayout.LayoutParams
                tParams.setMargins(tParams.leftMargin, textMarginTop, tParams.rightMargin, tParams.bottomMargin)
                brand?.layoutParams = tParams
                brand?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())

                tParams = title?.layoutParams as RelativeLayout.LayoutParams
                tParams.setMargins(tParams.leftMargin, textMarginTop, tParams.rightMargin, tParams.bottomMargin)
                title?.layoutParams = tParams
                title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())

                tParams = pContainer?.layoutParams as RelativeLayout.LayoutParams
                tParams.setMargins(tParams.leftMargin, textMarginTop, tParams.rightMargin, tParams.bottomMargin)
                pContainer?.layoutParams = tParams

                price?.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize.toFloat())
                markPrice?.setTextSize(TypedValue.COMPLEX_UNIT_PX, markPriceTextSize.toFloat())
                // Assigning flags replaces the paint's existing ones with anti-aliasing plus
                // strike-through, so the original price is drawn crossed out.
                markPrice?.paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            }

            fun bind(position: Int) {
                // The first item gets a start margin and the last an end margin; with three items,
                // position 0 is pushed in on the left, 2 on the right, and 1 gets none. The final
                // branch clears margins that a recycled holder may still carry.
                if (position == 0) {
                    val params = frame?.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(itemMarginStart, 0, 0, 0)
                    frame?.layoutParams = params
                } else if (position == (mEntity.items?.toList()?.size ?: 0) - 1) {
                    val params = frame?.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, 0, itemMarginStart, 0)
                    frame?.layoutParams = params
                } else {
                    val params = frame?.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, 0, 0, 0)
                    frame?.layoutParams = params
                }
                // Every item field is read nullably, so a missing value leaves the image or text
                // empty rather than throwing.
                val item = mEntity.items?.toList()?.get(position)
                ImageLoader.loadUrlDontAnimate(mContext, img, item?.imgUrl)
                brand?.text = item?.shortTitle
                title?.text = item?.title
                // Reset on every bind so a recycled holder never shows an earlier crossed-out
                // price; INVISIBLE keeps its space in the layout.
                markPrice?.visibility = View.INVISIBLE
                price?.text
                // A null item, a blank price, or a price equal to the placeholder literal all show
                // that same literal.
                if (item == null || item.price.isNullOrBlank() || item.price == "暂无报价") {
                    price?.text = "暂无报价"
                } else {
                    price?.text = StringUtils.buildSizedText(context, item.price, 0, 1, 10)
                    // The crossed-out price appears only when oPrice is present, is not the
                    // placeholder, and differs from price; both prices go through buildSizedText
                    // with the same arguments.
                    if (!item.oPrice.isNullOrBlank()
                            && item.oPrice != "暂无报价"
                            && item.oPrice != item.price) {
                        markPrice?.text = StringUtils.buildSizedText(context, item.oPrice, 0, 1, 10)
                        markPrice?.visibility = View.VISIBLE
                    }
                }

                // The listener is replaced on each bind so it captures this position's item. It
                // passes the first action's urlType (0 when absent), toUrl, clsTag and imgName to
                // JumpHandler together with this floor view.
                rootView?.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("urltype", item?.action?.firstOrNull()?.urlType ?: 0)
                    bundle.putString("url", item?.action?.firstOrNull()?.toUrl)
                    bundle.putString("clsTag", item?.clsTag)
                    bundle.putString("IMGNAME", item?.imgName)
                    JumpHandler.getInstance().handleJump(bundle, this@StoneModel20)
                }
            }
        }
    }
}

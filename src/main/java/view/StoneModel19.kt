/*
 * Builds a full-width floor view that shows a background image with a square head image over it,
 * both loaded from the floor's first item. All the work happens in the constructor. Sizes are
 * scaled to the screen, and a first-item aspect ratio, when present, replaces the height. The
 * inflated layout must hold ImageViews with ids bg and head inside a RelativeLayout.
 */
package view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jd.app.TLApp
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.bean.FirstPageBean
import com.jd.toplife.category.ScreenUtil

@SuppressLint("ViewConstructor")
class StoneModel19(mContext: Context, entity: FirstPageBean.Floor) : StoneModelBase(mContext) {
    /**
     * Design-unit defaults, passed through ScreenUtil.scale in init before any use.
     */
    private var itemHeight = 900
    private var bgHeight = 900
    private var headSize = 240
    private var headMarginRight = 40

    init {

        itemHeight = ScreenUtil.scale(mContext, itemHeight)
        bgHeight = ScreenUtil.scale(mContext, bgHeight)
        headSize = ScreenUtil.scale(mContext, headSize)
        headMarginRight = ScreenUtil.scale(mContext, headMarginRight)

        // With an aspect ratio, the height follows the screen width
        if (entity.items?.get(0)?.aspectRatio != null) {
            // For example, a screen width of 1080 and an aspectRatio of 1.2 give a height of 900.
            itemHeight = (TLApp.screenWidth / entity.items?.get(0)?.aspectRatio?.toFloat()!!).toInt()
            bgHeight = itemHeight
        }

        // Because attachToRoot is true, the returned view is this view itself, so the next line
        // sizes the whole floor.
        val view = LayoutInflater.from(mContext).inflate(R.layout.stone_model19, this, true)
        view.layoutParams = LinearLayout.LayoutParams(TLApp.screenWidth, itemHeight)

        val bgImg = view.findViewById<ImageView>(R.id.bg)
        val headImg = view.findViewById<ImageView>(R.id.head)

        val bgParams = bgImg.layoutParams as RelativeLayout.LayoutParams
        bgParams.height = bgHeight
        bgImg.layoutParams = bgParams

        val headParams = headImg.layoutParams as RelativeLayout.LayoutParams
        headParams.width = headSize
        headParams.height = headSize

        // Forces the top margin to 0 and uses the scaled right margin, keeping the layout's left
        // and bottom margins.
        headParams.setMargins(headParams.leftMargin,
                0, headMarginRight, headParams.bottomMargin)
        headImg.layoutParams = headParams

        ImageLoader.loadUrlDontAnimate(mContext, bgImg, entity.items?.get(0)?.bgImgUrl)
        ImageLoader.loadUrlDontAnimate(mContext, headImg, entity.items?.get(0)?.imgUrl)
    }

}

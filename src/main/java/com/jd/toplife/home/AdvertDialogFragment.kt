/*
 * Shows a full-screen home advert dialog for one brand item. onCreateDialog inflates the layout
 * into a transparent, unpadded, match-parent dialog, then bindAdvert sizes the image and close
 * button according to the brand's venderId, loads the image and wires the clicks. Tapping the
 * image records a tracking event and hands the brand url to JumpHandler before dismissing. Tapping
 * the close button or the background only dismisses.
 */
package com.jd.toplife.home

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jd.app.TLApp
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.temp.BrandData
import com.jd.toplife.utils.JumpHandler
import com.jd.toplife.utils.MaTracker
import java.util.HashMap

/**
 * Desc 首页弹出的广告窗
 */
class AdvertDialogFragment : DialogFragment {

    private var dialogView: View? = null

    /**
     * These lazy lookups are valid only after onCreateDialog has set dialogView. Touched earlier,
     * the cast of null throws, and the failure is cached by lazy.
     */
    private val imageView: ImageView by lazy {
        dialogView?.findViewById(R.id.image) as ImageView
    }
    private val closeButton: Button by lazy {
        dialogView?.findViewById(R.id.close_btn) as Button
    }

    private var cache: HashMap<*, *>? = null

    private var brand: BrandData.BrandItem? = null

    /**
     * Android re-creates fragments through this constructor, so brand stays null and
     * onCreateDialog dismisses the dialog.
     */
    constructor() : super() {

    }

    @SuppressLint("ValidFragment")
    constructor(brand: BrandData.BrandItem): super() {
        this.brand = brand
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val act = activity
        val inflater = act.layoutInflater
        dialogView = inflater.inflate(R.layout.home_advert_dialog, null)
        val dialog = Dialog(act, R.style.style_dialog)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(dialogView!!)
        // The dialog is shown before its window size is changed, and the match-parent attributes
        // are applied afterwards.
        dialog.show()
        //fill device
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = dialog.window!!.attributes
        // A value of -1 is MATCH_PARENT, so the dialog fills the screen in both directions.
        lp.width = -1
        lp.height = -1
        dialog.window!!.setAttributes(lp)
        //弹窗初始化
        if (brand == null)
            // dismiss does not return early. bindAdvert still runs with a null brand and falls
            // into the else branch.
            dismiss()
        bindAdvert()
        return dialog
    }

    /**
     * 广告填值，绑定点击事件
     */
    private fun bindAdvert() {

        var imageHeight = 0
        var closeHeight = 0
        var closeMarginTop = 0
        var closeMarginLeft = 0
        var closeIcon = 0
        var event = ""
        // Worked example: with screenWidth 1080 and 80dp converted to 240px, case "1" gives an
        // image height of 840*790/590 = 1124 in integer math, case "2" gives a square of 840, and
        // the close button's left margin is 540 minus half its size.
        when (brand?.venderId){
            "1" -> {
                val margin = AdvertDialogUtil.dpToPx(activity!!, 80f)
                imageHeight = (TLApp.screenWidth - margin) * 790 / 590
                closeHeight = AdvertDialogUtil.dpToPx(activity!!, 35f)
                closeMarginTop = AdvertDialogUtil.dpToPx(activity!!, 20f)
                closeMarginLeft = TLApp.screenWidth / 2 - closeHeight / 2
                event = "TOPLIFE_2017051716|74"
                closeIcon = R.drawable.home_advert_close1
            }
            "2" -> {
                val margin = AdvertDialogUtil.dpToPx(activity!!, 80f)
                imageHeight = TLApp.screenWidth - margin
                closeHeight = AdvertDialogUtil.dpToPx(activity!!, 25f)
                // The negative top margin shifts the button up by half its own size.
                closeMarginTop = - closeHeight / 2
                closeMarginLeft = TLApp.screenWidth / 2 - closeHeight / 2
                event = "TOPLIFE_2017051716|75"
                closeIcon = R.drawable.home_advert_close2
            }
            "3" -> {
                val margin = AdvertDialogUtil.dpToPx(activity!!, 80f)
                imageHeight = (TLApp.screenWidth - margin) * 790 / 590
                closeHeight = AdvertDialogUtil.dpToPx(activity!!, 20f)
                // The negative top margin lifts the button by the image height, less 10dp. At 3px
                // per dp with a 20dp button, the left margin is 1080-120-60-30 = 870.
                closeMarginTop = -imageHeight + AdvertDialogUtil.dpToPx(activity!!, 10f)
                closeMarginLeft = TLApp.screenWidth - AdvertDialogUtil.dpToPx(activity!!, 40f) - closeHeight - AdvertDialogUtil.dpToPx(activity!!, 10f)
                event = "TOPLIFE_2017051716|76"
                closeIcon = R.drawable.home_advert_close3
            }
            else -> {
                if(!activity!!.isFinishing)
                    dismiss()
                closeIcon = R.drawable.home_advert_close1
            }
        }
        // This cast requires the image's parent to be a RelativeLayout.
        imageView.layoutParams = (imageView.layoutParams as RelativeLayout.LayoutParams).apply {
            height = imageHeight
        }
        //image
        ImageLoader.loadUrlDontAnimate(context, imageView, brand?.upImageUrl)
        imageView.setOnClickListener({
            MaTracker.trackEventWithFloor(event, "", "", HashMap<String, String>(), "", "", "")
            var bundle = Bundle()
            // The jump is requested with urltype 6 and the brand url, and null is passed as the
            // second argument.
            bundle.putInt("urltype", 6)
            bundle.putString("url", brand?.url)
            JumpHandler.getInstance().handleJump(bundle, null)
            dismiss()
        })
        //close
        closeButton.layoutParams = (closeButton.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(closeMarginLeft, closeMarginTop, 0, 0)
            width = closeHeight
            height = closeHeight
        }
        closeButton.setBackgroundResource(closeIcon)
        closeButton.setOnClickListener({
            dismiss()
        })
        //dialog view
        dialogView?.setOnClickListener({
            dismiss()
        })
    }

    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    /**
     * Any cache is cleared each time the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}

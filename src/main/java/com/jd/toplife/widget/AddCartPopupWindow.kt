/*
 * Shows a full-screen, transparent popup holding a product image over a background view. Once that
 * content is laid out, it plays an add-to-cart animation that ends by calling OnEndListener.onEnd
 * and dismissing the popup. The constructor loads the image, applies the optional margin and posts
 * the animation setup, so the caller only has to show the popup with toggle. The setup first
 * shrinks the background with circular reveals. It then scales and fades both views while
 * createParabolaAnimator moves the background along a curve toward cartOffset.
 */
package com.jd.toplife.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.jd.app.TLApp
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R

class AddCartPopupWindow(context: Context, picUrl: String, endListener : OnEndListener, topMargin : Boolean) : PopupWindow(context) {

    private var rootView: View
    private var bg: View
    private var iv: ImageView

    /**
     * Horizontal end point of the parabola, reached when the background's y reaches 0.
     */
    private var cartOffset: Int = TLApp.screenWidth

    fun toggle(parent: View) {
        if (!isShowing) {
            showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        } else {
            dismiss()
        }
    }

    interface OnEndListener{
        fun onEnd()
    }

    private val startDuration: Long = 150
    private val endDuration: Long = 300

    private lateinit var animationSet: AnimatorSet

    init {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.add_cart_pop, null)
        contentView = rootView
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bg = contentView!!.findViewById(R.id.img_bg)
        iv = contentView!!.findViewById(R.id.img)
        ImageLoader.loadUrl(context, iv, picUrl)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        if (topMargin) {
            val lp = bg.layoutParams as ViewGroup.MarginLayoutParams
            // Raw pixels, not scaled by density.
            lp.bottomMargin = 10
            bg.layoutParams = lp
        }

        isFocusable = true
        isOutsideTouchable = true
        update()
        // Posted so that bg has been measured, since its size sets the reveal radius.
        iv.post {
            // Half the diagonal. For example, 200x150 gives 125, so the reveal shrinks from 125 to
            // 75 in 150 ms, then from 75 to 12.5 over 300 ms.
            val radius = Math.sqrt(Math.pow(bg.width.toDouble(), 2.0) + Math.pow(bg.height.toDouble(), 2.0)) / 2
            val alphaRevealAnim = createRevealAnimator(bg, radius.toFloat(), radius.toFloat() * 0.6f)
            val alphaRevealAnim2 = createRevealAnimator(bg, radius.toFloat() * 0.6f, radius.toFloat() * 0.1f)
            val gSURFACE_REVEAL_DURATION = endDuration
            val alphaAnim = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 0.2f)
            val alphaAnim2 = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 0.2f)
            val alphaAnim3 = ObjectAnimator.ofFloat(iv, "alpha", 1f, 0.4f)
            val alphaAnim4 = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0.4f)

            val listener = object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Restores the scale, alpha and translation values before notifying and
                // dismissing, so the views are back at rest.
                override fun onAnimationEnd(animation: Animator?) {
                    iv.scaleX = 1f
                    iv.scaleY = 1f
                    iv.alpha = 1f
                    bg.alpha = 1f
                    bg.translationX = 0f
                    bg.translationY = 0f
                    endListener.onEnd()
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            }
            val parabolaAnim = createParabolaAnimator(bg)
            alphaRevealAnim?.duration = startDuration
            alphaRevealAnim2?.duration = gSURFACE_REVEAL_DURATION
            alphaAnim.duration = endDuration
            alphaAnim2.duration = endDuration
            alphaAnim3.duration = endDuration
            alphaAnim4.duration = endDuration
            parabolaAnim.duration = endDuration
            animationSet = AnimatorSet()
            animationSet.addListener(listener)
            // Reveal animators are null below Lollipop. In that case the five 300 ms animations
            // run together with no shrink phase. Otherwise the second reveal and the rest start
            // after the first, for 450 ms in all.
            if (alphaRevealAnim != null && alphaRevealAnim2 != null) {
                animationSet.play(alphaRevealAnim)
                animationSet.play(alphaRevealAnim2)
                    .with(alphaAnim)
                    .with(alphaAnim2)
                    .with(alphaAnim3)
                    .with(alphaAnim4)
                    .with(parabolaAnim)
                    .after(alphaRevealAnim)
            } else {
                animationSet.playTogether(alphaAnim, alphaAnim2, alphaAnim3, alphaAnim4, parabolaAnim)
            }
            animationSet.start()
        }
    }


    private fun createRevealAnimator(view: View, startRadius: Float, endRadius: Float): Animator? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewAnimationUtils.createCircularReveal(view, view.width / 2, view.height / 2, startRadius, endRadius)
        } else null
    }


    /**
     * Returns x = a*y*y + b*y + c as y runs from the start to 0. The coefficients make x equal the
     * start x at the start y, equal cartOffset at y 0, and have zero slope at the start. For
     * example, a start of (100, 400) with cartOffset 1080 gives x 345 at y 200.
     */
    private fun createParabolaAnimator(target: View): Animator {
        val curX = target.x
        val curY = target.y
        val b = cartOffset.toFloat()
        val valueAnimator = ValueAnimator.ofFloat(curY, 0f)
        valueAnimator.addUpdateListener(ParabolaUpdateListener((-curX + b) / (curY * curY), 2 * (curX - b) / curY, b, target, curY))
        return valueAnimator
    }

    private class ParabolaUpdateListener(private val a: Float, private val b: Float, private val c: Float, private val target: View, private val startY: Float) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator?) {
            val curY = animation?.animatedValue as Float
            val curX = a * curY * curY + b * curY + c
            target.x = curX
            // Adds a quarter of the distance already travelled, so the view ends above the top by
            // a quarter of its start y, e.g. at -100 for a start y of 400.
            target.y = curY - (startY - curY)*0.25f
        }
    }
}

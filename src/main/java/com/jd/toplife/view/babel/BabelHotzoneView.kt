/*
 * Turns single taps on a view into hot-zone hits. Zone rectangles are given in a design coordinate
 * space, and each tap is scaled from view pixels into that space before it is matched. The Jump of
 * the matched zone goes to a listener. setHotPoints must supply the zones and a positive design
 * size first. onTouchEvent feeds the lazily built GestureDetector, and its single-tap callback
 * runs findJumpAt.
 */
package com.jd.toplife.view.babel

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.jd.toplife.bean.HotPoint
import com.jd.toplife.bean.Jump

class BabelHotzoneView : View {


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    fun interface OnHotzoneClickListener {
        fun onClick(jump: Jump?)
    }

    private var onHotzoneClickListener: BabelHotzoneView.OnHotzoneClickListener? = null

    fun setOnHotzoneClickListener(listener: BabelHotzoneView.OnHotzoneClickListener?) {
        onHotzoneClickListener = listener
    }


    private var designWidth: Int = 0

    private var designHeight: Int = 0

    private var hotPoints: ArrayList<HotPoint>? = null

    fun setHotPoints(hotPoints: ArrayList<HotPoint>?, designWidth: Int?, designHeight: Int?) {
        this.hotPoints = hotPoints
        // A null size becomes 0, which turns off matching in findJumpAt.
        this.designWidth = designWidth ?: 0
        this.designHeight = designHeight ?: 0
    }

    /**
     * Scales the tap into design units and returns the Jump of the first zone, in list order,
     * whose rectangle contains it, edges included. For example, x 540 on a 1080px-wide view with
     * designWidth 750 gives 375.
     */
    private fun findJumpAt(event: MotionEvent?): Jump? {
        if (designHeight > 0 && designWidth > 0) {
            val touchX = event?.x ?: 0f
            val touchY = event?.y ?: 0f
            hotPoints?.toList()?.forEach {
                val scaleX = touchX * designWidth / width
                val scaleY = touchY * designHeight / height
                // Null or blank coordinates count as 0, so a zone with no size matches only a
                // single point.
                val x = it.x?.takeUnless { s -> s.isBlank() }?.toInt() ?: 0
                val y = it.y?.takeUnless { s -> s.isBlank() }?.toInt() ?: 0
                val w = it.w?.takeUnless { s -> s.isBlank() }?.toInt() ?: 0
                val h = it.h?.takeUnless { s -> s.isBlank() }?.toInt() ?: 0
                val xRight = x + w
                val yBottom = y + h
                if (scaleX >= x && scaleX <= xRight && scaleY >= y && scaleY <= yBottom) {
                    return it.jump
                }
            }
        }
        return null
    }


    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.OnGestureListener {

            override fun onShowPress(event: MotionEvent?) {
            }

            // Fires on every completed tap. The listener gets null when no zone matches or no
            // design size is set, so it must handle null.
            override fun onSingleTapUp(event: MotionEvent?): Boolean {
                //点击热点
                onHotzoneClickListener?.onClick(findJumpAt(event))
                return true
            }

            override fun onDown(event: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(event1: MotionEvent?, event2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(event1: MotionEvent?, event2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {

                return false
            }

            override fun onLongPress(event: MotionEvent?) {
            }

        })
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector only observes the event; the view's own touch handling still decides the
        // return value.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

}

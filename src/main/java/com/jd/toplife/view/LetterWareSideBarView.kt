/*
 * Draws a pill-shaped column of letters at the view's right edge and turns vertical touches on it
 * into letter selections reported to OnLetterChangeListener. dispatchTouchEvent maps the touch y
 * to a slot, updates touchY, touchIndex and currentIndex, and drives expandProgress through
 * animateExpandTo. onDraw reads these same fields on every frame. As expandProgress goes from 0 to
 * 1, an arc and a bubble slide in from the right edge at touchY. onMeasure must run before any
 * drawing or touch handling, because both read barBounds with !!.
 */
package com.jd.toplife.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.annotation.ColorInt
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import com.jd.toplife.R
import com.jd.toplife.brand.text.TextCenterHelper

import java.util.Arrays

import kotlin.math.cos
import kotlin.math.sin

/**
 * AddHintBubble:添加了移动过程中的弹出气泡的效果
 * Completely add the arc indicator:完成了弹出的弧形提示
 */
class LetterWareSideBarView : View {
    companion object

    /**
     * Created on the first animateExpandTo call and reused after that, so expand and collapse
     * never run at the same time.
     */
    private var animator: ValueAnimator? = null

    /**
     * 0 when collapsed and 1 when fully open. It is written only by the animator and scales how
     * far the arc and bubble reach left.
     */
    private var expandProgress = 0f

    interface OnLetterChangeListener {
        /**
         * changePosition gets eventCount: 0, 1, 2 and so on for each letter change during a drag,
         * and -1 for the call made on lift or cancel.
         */
        fun onLetterChanged(letter: String, changePosition: Int)
    }

    private var letterChangeListener: OnLetterChangeListener? = null

    private var touchY = 0 //拖动的时候用来显示拖动Y点的位置
    /**
     * -1 at rest, reset to 0 by ACTION_DOWN and raised by one after each move callback.
     */
    private var eventCount = 0 //当滑动时记录滑动的次数

    @ColorInt
    private var backgroundColor: Int = 0
    @ColorInt
    private var strokeColor: Int = 0
    @ColorInt
    private var normalTextColor: Int = 0
    private var normalTextSize: Int = 0

    @ColorInt
    private var selectedTextColor: Int = 0
    private var selectedTextSize: Int = 0

    @ColorInt
    private var hintTextColor: Int = 0 //提示文字的颜色为白色
    private var hintTextSize: Int = 0 //提示文字的大小

    private var bubbleRadius: Int = 0 //提示泡泡的半径
    private var bubbleColor: Int = 0 //提示泡泡为黄色

    @ColorInt
    private var arcColor: Int = 0 //控制弹出的弧的颜色
    private var arcWidth: Int = 0

    /**
     * Inset at both ends of the bar; it is taken off twice before the slot height is computed.
     */
    private var letterPadding: Int = 0
    private var marginTop: Int = 0
    private var marginRight: Int = 0
    private var barWidth: Int = 0

    private var letters: List<String>? = null //右侧字母的列表

    /**
     * Slot height in drawing and the index computed from a touch both divide by this list's size.
     */
    fun setLetters(letters: List<String>?) {
        this.letters = letters
        requestLayout()
    }


    private var barBounds: RectF? = null //边框的范围
    private lateinit var textPaint: TextPaint
    private lateinit var backgroundPaint: Paint
    private lateinit var indicatorPaint: Paint
    private val indicatorPath: Path = Path()
    /**
     * -1 means no selection; any other value is an index into letters that is highlighted in the
     * bar and in the bubble.
     */
    private var currentIndex: Int = 0
    /**
     * Snapshot of currentIndex taken at the start of each touch event and compared with touchIndex
     * to detect a slot change.
     */
    private var previousIndex: Int = 0
    private var touchIndex: Int = 0 //手指当前点击的索引

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
        initPaints()
        eventCount = -1
    }

    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LetterWareSideBarView, defStyleAttr, 0)
        backgroundColor = ta.getColor(R.styleable.LetterWareSideBarView_lsb_backgroundColor, Color.parseColor("#F9F9F9"))
        strokeColor = ta.getColor(R.styleable.LetterWareSideBarView_lsb_strokeColor, Color.parseColor("#000000"))
        normalTextColor = ta.getColor(R.styleable.LetterWareSideBarView_lsb_normalTextColor, Color.parseColor("#969696"))
        normalTextSize = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_normalTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics).toInt())
        selectedTextColor = ta.getColor(R.styleable.LetterWareSideBarView_lsb_selectedTextColor, Color.parseColor("#FFFFFF"))
        selectedTextSize = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_selectedTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics).toInt())
        hintTextColor = ta.getColor(R.styleable.LetterWareSideBarView_lsb_hintTextColor, Color.parseColor("#FFFFFF"))
        hintTextSize = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_hintTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics).toInt())
        bubbleRadius = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_bubbleRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt())
        bubbleColor = ta.getColor(R.styleable.LetterWareSideBarView_lsb_bubbleColor, Color.parseColor("#bef9b81b"))
        arcColor = ta.getColor(R.styleable.LetterWareSideBarView_lsb_arcColor, Color.parseColor("#bef9b81b"))
        arcWidth = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_arcWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt())
        letterPadding = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_letterPadding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt())
        marginTop = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_marginTop, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt())
        marginRight = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_marginRight, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt())
        barWidth = ta.getDimensionPixelOffset(R.styleable.LetterWareSideBarView_lsb_barWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics).toInt())
        // Example: 10sp at density 3 gives a normalTextSize of 30px, so the bar becomes 60px wide.
        if (barWidth == 0) {
            barWidth = normalTextSize * 2
        }
        ta.recycle()
    }

    private fun initPaints() {
        textPaint = TextPaint()
        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        indicatorPaint = Paint()
        indicatorPaint.isAntiAlias = true
        letters = Arrays.asList(*context.resources.getStringArray(R.array.slide_bar_value_list))
        currentIndex = -1
    }


    /**
     * 计算侧边栏边框的范围
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (barBounds == null) {
            barBounds = RectF()
        }
        // Example: measuredWidth 200, barWidth 60 and marginRight 18 put the bar from x 122 to
        // 182. The arc and bubble use the space to its left.
        val left = (measuredWidth - barWidth - marginRight).toFloat()
        val right = (measuredWidth - marginRight).toFloat()
        val top = marginTop.toFloat()
        // marginTop is also applied at the bottom, so the bar is centred vertically.
        val bottom = (measuredHeight - marginTop).toFloat()
        barBounds?.set(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw order sets the layering: bar, then arc and bubble over it, then the selected letter
        // on top.
        drawSideBar(canvas)
        drawIndicatorArc(canvas)
        drawHintBubble(canvas)
        drawSelectedLetter(canvas)

    }

    /**
     * 绘制边框和设置数字
     */
    private fun drawSideBar(canvas: Canvas) {
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = backgroundColor
        val bounds = barBounds!!
        // A radius of half the bar width fully rounds the ends. The same rect is filled and then
        // stroked.
        canvas.drawRoundRect(bounds, barWidth / 2f, barWidth / 2f, backgroundPaint)
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.color = strokeColor
        canvas.drawRoundRect(bounds, barWidth / 2f, barWidth / 2f, backgroundPaint)
        val innerSpace = bounds.bottom - bounds.top - letterPadding * 2
        // Each letter gets an equal slot. Example: bar height 964 and letterPadding 6 leave 952,
        // so 28 letters get 34 each, and letter 0 is centred at top + 6 + 17. An empty list draws
        // no letters.
        val eachSpace = innerSpace / letters!!.size
        //依次绘制字母
        for (i in 0 until letters!!.size) {
            val x: Float = bounds.left + (bounds.right - bounds.left) / 2f
            val y: Float = bounds.top + letterPadding + i * eachSpace + eachSpace / 2
            val baseLineY = TextCenterHelper.centerTextYWithSize(y, textPaint, normalTextSize)//定义基图，用来传递给到数字全部显示
            textPaint.color = normalTextColor
            textPaint.textSize = normalTextSize.toFloat()
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(letters!![i], x, baseLineY, textPaint)//绘制传入进来的letter，从第0个开始明显增加Y
        }
    }

    /**
     * 绘制弧形提示
     */
    private fun drawIndicatorArc(canvas: Canvas) {
        indicatorPath.reset()
        // The path runs along the right edge from 3 arcWidth above touchY to 3 arcWidth below it.
        // Every leftward x is multiplied by expandProgress, so at 0 the shape has no width.
        indicatorPath.moveTo(measuredWidth.toFloat(), (touchY - arcWidth * 3).toFloat())

        indicatorPath.quadTo(measuredWidth.toFloat(), (touchY - arcWidth * 2).toFloat(),
                (measuredWidth - arcWidth * cos(Math.PI / 4) * expandProgress).toInt().toFloat(),
                (touchY - arcWidth * 2 + arcWidth * sin(Math.PI / 4)).toInt().toFloat())


        // At full expansion the deepest control point is 1.8 arcWidth left of the edge at touchY,
        // so the tip of the arc follows the finger.
        indicatorPath.quadTo((measuredWidth - 1.8f * arcWidth * expandProgress).toInt().toFloat(),
                touchY.toFloat(),
                (measuredWidth - arcWidth * cos(Math.PI / 4) * expandProgress).toInt().toFloat(),
                (touchY + arcWidth * 2 - arcWidth * cos(Math.PI / 4)).toInt().toFloat())

        indicatorPath.quadTo(measuredWidth.toFloat(),
                (touchY + arcWidth * 2).toFloat(),
                measuredWidth.toFloat(),
                (touchY + arcWidth * 3).toFloat())

        indicatorPath.close()
        indicatorPaint.style = Paint.Style.FILL
        indicatorPaint.color = arcColor
        canvas.drawPath(indicatorPath, indicatorPaint)
    }

    /**
     * 绘制触碰到的位置样式
     */
    private fun drawSelectedLetter(canvas: Canvas) {
        // Redraws the selected letter over its normal rendering, using the same slot maths as
        // drawSideBar.
        if (currentIndex != -1) {
            textPaint.color = selectedTextColor//设置数字的颜色为白色
            textPaint.textSize = selectedTextSize.toFloat()//设置显示的字体大小
            textPaint.textAlign = Paint.Align.CENTER
            val bounds = barBounds!!
            val letter = letters!![currentIndex]
            val innerSpace = bounds.bottom - bounds.top - letterPadding * 2
            val eachSpace = innerSpace / letters!!.size
            val x = bounds.left + (bounds.right - bounds.left) / 2f
            val y = bounds.top + letterPadding + currentIndex * eachSpace + eachSpace / 2

            val baseLineY = TextCenterHelper.centerTextYWithSize(y, textPaint, normalTextSize)//定义基图，用来传递给到数字全部显示
            canvas.drawText(letter, x, baseLineY, textPaint)
        }
    }

    /**
     * 绘制提示气泡泡
     */
    private fun drawHintBubble(canvas: Canvas) {
        // The centre moves from one radius past the right edge at 0 to radius plus 2 arcWidth
        // inside it at 1. Example: radius 72 and arcWidth 60 give measuredWidth - 192.
        val x: Float = measuredWidth + bubbleRadius - (bubbleRadius * 2 + arcWidth * 2) * expandProgress
        val y: Float = touchY.toFloat()
        indicatorPaint.style = Paint.Style.FILL
        indicatorPaint.color = bubbleColor
        canvas.drawCircle(x, y, bubbleRadius.toFloat(), indicatorPaint)
        // Until the bubble is 90% open, or while nothing is selected, only the empty circle is
        // drawn.
        if (expandProgress < 0.9f || currentIndex == -1) {
            return
        }
        val hint = letters!![currentIndex]
        val hintBaseLineY: Float = TextCenterHelper.centerTextYWithSize(touchY.toFloat(), textPaint, hintTextSize)
        textPaint.color = hintTextColor
        textPaint.textSize = hintTextSize.toFloat()
        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(hint, x, hintBaseLineY, textPaint)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        val x = event.x
        previousIndex = currentIndex
        // Example: marginTop 18, bar height 964, 28 letters and y 500 give 482 / 964 * 28 = 14.
        // toInt truncates toward zero, so a y slightly above the bar still gives 0. A y well
        // outside the bar gives an index that the range checks below reject.
        touchIndex = ((y - marginTop) / (barBounds!!.bottom - barBounds!!.top) * letters!!.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                eventCount = 0
                // Returning false on a down left of the bar, or above or below it, leaves the
                // gesture unconsumed, so this view does not receive the rest of it.
                if (x < barBounds!!.left || y < barBounds!!.top || y > barBounds!!.bottom) {
                    return false
                }
                touchY = y.toInt()
                // A down does not set currentIndex. The animation listener selects touchIndex once
                // expansion completes, so a plain tap still highlights a letter.
                animateExpandTo(1f)
            }
            MotionEvent.ACTION_MOVE -> {
                touchY = y.toInt()
                // Callbacks fire only when the finger enters a new in-range slot. The view still
                // redraws on every move so the arc and bubble track touchY.
                if (previousIndex != touchIndex) {
                    if (touchIndex >= 0 && touchIndex < letters!!.size) {
                        currentIndex = touchIndex
                        if (letterChangeListener != null) {
                            if (touchIndex >= 0 && touchIndex < (letters?.size ?: 0)) {
                                letterChangeListener?.onLetterChanged(letters?.get(touchIndex) ?: "", eventCount)
                                eventCount++
                            }

                        }
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The final callback passes -1 and fires whenever the lift lands on a valid slot,
                // even if that letter was already reported.
                eventCount = -1
                if (letterChangeListener != null) {
                    if (touchIndex >= 0 && touchIndex < (letters?.size ?: 0)) {
                        letterChangeListener?.onLetterChanged(letters?.get(touchIndex) ?: "", eventCount)
                    }

                }
                // The selection is cleared at once, so the bubble shrinks without a letter while
                // the arc retracts.
                animateExpandTo(0f)
                currentIndex = -1
            }
        }
        return true
    }

    private fun animateExpandTo(i: Float) {
        // Cancelling first stops any running expand or collapse before the new target is set.
        val _animator = animator ?: ValueAnimator().also {
            animator = it
        }
        _animator.cancel()
        _animator.setFloatValues(i)
        // The earlier listener is removed before a new one is added, so one listener runs on
        // every frame.
        _animator.removeAllUpdateListeners()
        _animator.addUpdateListener {
            expandProgress = it.animatedValue as Float
            // On reaching 1, the slot under the finger becomes the selection if it is in range and
            // differs from the last event's snapshot.
            if (expandProgress == 1f
                    && previousIndex != touchIndex
                    && touchIndex >= 0 && touchIndex < letters!!.size) {
                currentIndex = touchIndex
            }
            invalidate()
        }
        _animator.start()
    }

    fun setOnLetterChangeListener(letterChangeListener: OnLetterChangeListener) {
        this.letterChangeListener = letterChangeListener
    }
}

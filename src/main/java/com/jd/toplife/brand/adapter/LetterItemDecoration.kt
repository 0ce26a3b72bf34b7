package com.jd.toplife.brand.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Letter headers of the A-Z brand list: a band with the letter above the first brand of each
 * letter (LetterAdapter.getSortLettersAt), and the current letter's band pinned at the top, pushed
 * up by the next letter's band (getNextLetterPosition) as it arrives.
 */
class LetterItemDecoration(private val builder: DecorationBuilder) : RecyclerView.ItemDecoration() {

    /** The band's height, colours and text size, in pixels of the given context. */
    class DecorationBuilder(context: Context?) {
        /**
         * Without a context the density is 1, so sizes are raw pixels, such as a 30 px band.
         */
        private val density = context?.resources?.displayMetrics?.density ?: 1f
        /**
         * For example, density 2 gives a 60 px band and 28 px text.
         */
        var headerHeight = (30 * density).toInt()
        var textPaddingLeft = 15 * density
        var backgroundColor = Color.parseColor("#F7F7F7")
        var textColor = Color.parseColor("#222222")
        var textSize = 14 * density
    }

    /**
     * The paints copy the builder's colours and text size once. Later builder changes to those
     * have no effect, while headerHeight and textPaddingLeft are read on every draw.
     */
    private val backgroundPaint = Paint().apply { color = builder.backgroundColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.textColor
        textSize = builder.textSize
    }

    /**
     * Position 0 always starts a letter. Other positions start one when their letter differs from
     * the previous one, and Kotlin's != compares by equals.
     */
    private fun isFirstOfLetter(adapter: LetterAdapter, position: Int): Boolean =
            position == 0 || adapter.getSortLettersAt(position) != adapter.getSortLettersAt(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val adapter = parent.adapter as? LetterAdapter ?: return
        val position = parent.getChildAdapterPosition(view)
        // Reserves the band's room above the item, and onDraw paints it there. NO_POSITION marks a
        // view that is leaving.
        if (position != RecyclerView.NO_POSITION && isFirstOfLetter(adapter, position)) {
            outRect.top = builder.headerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        val adapter = parent.adapter as? LetterAdapter ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && isFirstOfLetter(adapter, position)) {
                // The band fills the offset reserved just above the child.
                drawHeader(c, parent, child.top - builder.headerHeight, adapter.getSortLettersAt(position))
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        val adapter = parent.adapter as? LetterAdapter ?: return
        // No children means nothing to pin.
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION || adapter.itemCount == 0) {
            return
        }
        var top = 0
        // -1 means no later letter, so the band stays at 0.
        val next = adapter.getNextLetterPosition(position)
        if (next != -1) {
            // Null when the next letter's item is not laid out, and the band then stays at 0.
            val nextView = parent.findViewHolderForAdapterPosition(next)?.itemView
            if (nextView != null) {
                // With a 60 px band and the next item at top 90, its band spans 30..90. top =
                // min(0, 90 - 120) = -30, so the pinned band spans -30..30 and meets it.
                top = Math.min(0, nextView.top - 2 * builder.headerHeight)
            }
        }
        drawHeader(c, parent, top, adapter.getSortLettersAt(position))
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView, top: Int, letter: String?) {
        val bottom = top + builder.headerHeight
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), backgroundPaint)
        val metrics = textPaint.fontMetrics
        // Centres the text: metrics.top is negative. With a 60 px band, top -30 and bottom 8, the
        // baseline is (60 - 8 + 30) / 2 = 41 below the band's top.
        val baseline = top + (builder.headerHeight - metrics.bottom - metrics.top) / 2
        c.drawText(letter ?: "", parent.paddingLeft + builder.textPaddingLeft, baseline, textPaint)
    }
}

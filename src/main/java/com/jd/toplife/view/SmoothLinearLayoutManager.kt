/*
 * Supplies a LinearLayoutManager whose smooth scrolls run at a configurable pace.
 * smoothScrollToPosition builds a LinearSmoothScroller that reuses this manager's scroll vector
 * and reads the scrollSpeed field that setScrollSpeed writes.
 */
package com.jd.toplife.view

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

class SmoothLinearLayoutManager(private val context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        startSmoothScroll(object : LinearSmoothScroller(recyclerView?.context) {

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@SmoothLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            override fun calculateSpeedPerPixel(metrics: DisplayMetrics?): Float {
                // Milliseconds per pixel. setScrollSpeed pre-multiplies by density, so this
                // division cancels it out: speed 0.5 at density 3 is stored as 1.5 and yields 0.5
                // here.
                return scrollSpeed / (metrics?.density ?: 1f)
            }
        }.apply {
            targetPosition = position
        })
    }

    private var scrollSpeed = 0.03f

    fun setScrollSpeed(speed: Float) {
        scrollSpeed = speed * (context.resources?.displayMetrics?.density ?: 1f)
    }
}

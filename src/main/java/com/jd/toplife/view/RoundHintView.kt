package com.jd.toplife.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes

import com.jude.rollviewpager.hintview.ShapeHintView

class RoundHintView : ShapeHintView {
    private var size: Int = 0
    private var focusResId: Int = 0
    private var normalResId: Int = 0

    constructor(context: Context) : super(context)

    /**
     * @param focusResId 选中时的图片
     * @param normalResId 未选中时的图片
     * @param size        设置图片的大小
     */
    constructor(context: Context, @DrawableRes focusResId: Int, @DrawableRes normalResId: Int, size: Int) : super(context) {
        this.focusResId = focusResId
        this.normalResId = normalResId
        this.size = size
    }

    override fun makeFocusDrawable(): Drawable {
        var d: Drawable = context.resources.getDrawable(focusResId)
        // A size of 0 or less keeps the drawable's own intrinsic size.
        if (size > 0) {
            d = zoomDrawable(d, size, size)
        }
        return d
    }

    override fun makeNormalDrawable(): Drawable {
        var d: Drawable = context.resources.getDrawable(normalResId)
        if (size > 0) {
            d = zoomDrawable(d, size, size)
        }
        return d
    }

    // Drawable --> Bitmap --> 缩放 --> Bitmap --> Drawable
    private fun zoomDrawable(drawable: Drawable, w: Int, h: Int): Drawable {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val oldbmp = drawableToBitmap(drawable) // drawable 转换成 bitmap
        val matrix = Matrix()// 创建操作图片用的 Matrix 对象
        // Scale factors, e.g. 40x20 intrinsic to size 10 gives 0.25 by 0.5; the result is always
        // square.
        val scaleWidth = w.toFloat() / width   // 计算缩放比例
        val scaleHeight = h.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight) // 设置缩放比例
        // Filtering is on, which smooths the edges when scaling.
        val newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true)     // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
        return BitmapDrawable(context.resources, newbmp)    // 把 bitmap 转换成 drawable 并返回
    }

    // 将 drawable 转换成 bitmap
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth   // 取 drawable 的长宽
        val height = drawable.intrinsicHeight
        // Opaque drawables use RGB_565 to halve memory; others need ARGB_8888 to keep
        // transparency.
        val config = if (drawable.opacity != PixelFormat.OPAQUE)
            Bitmap.Config.ARGB_8888
        else
            Bitmap.Config.RGB_565         // 取 drawable 的颜色格式
        // A drawable with no intrinsic size (-1) makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(width, height, config)     // 建立对应 bitmap
        val canvas = Canvas(bitmap)         // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)      // 把 drawable 内容画到画布中
        return bitmap
    }
}

/*
 * Draws one of three animations, chosen by the state field: a spinning white arc, a pulse in which
 * a red disc shrinks inside a white disc and two red strokes then grow one after the other, or a
 * static bitmap. The geometry and animation counters are set on the first onDraw, once layout has
 * given the view its size, and each later draw advances them. The arc keeps itself going by
 * calling invalidate from inside drawing. The pulse instead schedules its next frame through the
 * handler about 20 ms later. When the second stroke reaches full length, the pulse calls onFinish
 * on the CircleListener.
 */
package com.quanotor.payment.generalflow.util.payloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.payloading.listener.CircleListener;

public class SmallCircleView extends View {

    private Context context;
    // 进度条类型
    private final int stateArc = 0;
    private final int stateCircle = 1;
    private final int stateBitmap = 2;
    private final float lineWidthRatio = 0.07f;
    /**
     * Added to every start angle so the arc begins at the left of the circle, since Android
     * measures 0 degrees at three o'clock and goes clockwise.
     */
    private final int arcStartOffset = 180; // 度
    private Paint borderPaint; // 轮廓
    private RectF arcRect; // 进度条区域
    private Paint arcPaint; // 轮廓
    /**
     * Until the first draw these defaults only seed the fields below and the paints; initGeometry
     * replaces them with values taken from the view size.
     */
    private float radius = 48; // 进度条半径
    private int startAngle;
    private int sweepAngle;
    private float outerRadius; // 白色实心外圆半径
    private float innerRadius; // 红色实心内圆半径
    private Paint outerPaint; // 笔刷
    private Paint innerPaint; // 笔刷
    private final float innerRatio = 0.028f; // 红色实心内圆半径比例
    private float baseInnerRadius = 36; // 红色实心内圆半径
    private float viewWidth;
    private float viewHeight;
    /**
     * Field initializers run in order, so these three use the default radius of 48, giving 24, 8
     * and 24.
     */
    private float halfRadius = radius / 2;
    private float lineInset = radius / 6;
    private float lineExtent = radius / 2;
    private final float strokeWidth = 4;
    private Paint leftLinePaint; // 笔刷
    private Paint rightLinePaint; // 笔刷
    private float leftLineEnd;
    private float rightLineEnd;
    private CircleListener circleListener;
    private Bitmap bitmap;
    private Paint bitmapPaint;
    /**
     * Starts in the bitmap state, which draws nothing until setBitmap supplies an image.
     */
    private int state = stateBitmap;
    /**
     * Cleared after the first draw, so geometry and animation counters are set up only once.
     */
    private boolean needsInit = true;
    private boolean animationDone = false;
    /**
     * initPaints reads this for the two line paints, so at construction it is 48 × 0.07 = 3.36.
     */
    private float lineStrokeWidth = radius * lineWidthRatio;
    private int sweepSpeed = 10;
    private int startSpeed = 10;
    private int sweepTimer = 50; // 跟sweepSpeed是小乘大除的关系 时间越长角度越大
    private int startTimer = 50; // 跟startSpeed是小乘大除的关系 时间越长角度越大
    /**
     * Set once sweep plus start reaches a full turn; while it is set, the start angle moves much
     * faster so the arc's tail catches its head.
     */
    private boolean arcFull = false;

    public SmallCircleView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public SmallCircleView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initPaints();
    }

    public SmallCircleView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(getResources().getColor(R.color.general_white));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.general_white));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        outerRadius = radius;
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(getResources().getColor(R.color.general_white));
        outerPaint.setStyle(Paint.Style.FILL);

        innerRadius = baseInnerRadius;
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(getResources().getColor(R.color.general_red));
        innerPaint.setStyle(Paint.Style.FILL);

        leftLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftLinePaint.setColor(getResources().getColor(R.color.general_red));
        leftLinePaint.setStyle(Paint.Style.FILL);
        leftLinePaint.setStrokeWidth(lineStrokeWidth);

        rightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightLinePaint.setColor(getResources().getColor(R.color.general_red));
        rightLinePaint.setStyle(Paint.Style.FILL);
        rightLinePaint.setStrokeWidth(lineStrokeWidth);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

    }

    private void drawBitmap(Canvas canvas) {
        // The bitmap's top-left corner goes at the top-left of the square around the circle; it is
        // drawn at its own size, so it fills the circle only if it is 2 × radius on each side.
        float lineX = (viewWidth / 2) - radius;
        float lineY = (viewHeight / 2) - radius;
        canvas.drawBitmap(bitmap, lineX, lineY, bitmapPaint);
    }

    private float[] computeLeftPoints(float currentLeft) {
        // y grows one for one with x, so the stroke runs down and to the right on screen; in a
        // 200×240 view with radius 96, x = 52 gives y = 20 + 48 + 52 = 120, the vertical centre.
        float lineY = (viewHeight - viewWidth) / 2 + halfRadius + currentLeft;
        float point[] = new float[2];
        point[0] = currentLeft;
        point[1] = lineY;
        return point;
    }

    private void initGeometry() {
        viewWidth = getRight() - getLeft();
        viewHeight = getBottom() - getTop();

        // Worked example for a 200×240 view: radius = 100 − 4 = 96, inner radius 96 − 2.688 =
        // 93.312, line width 6.72, halfRadius 48, lineInset 16, lineExtent 48.
        radius = Math.min(viewWidth, viewHeight) / 2 - strokeWidth;
        baseInnerRadius = radius - (radius * innerRatio);
        lineStrokeWidth = radius * lineWidthRatio;
        halfRadius = radius / 2;
        lineInset = radius / 6;
        lineExtent = radius / 2;

        // Both strokes start at zero length; in the example the first end starts at x = 100 − 48 =
        // 52 and the second at x = 100 − 16 − 1 = 83, and each then grows 3 px per frame.
        leftLineEnd = (viewWidth / 2) - halfRadius;
        rightLineEnd = (viewWidth / 2) - lineInset - 1;

        // The square that bounds the circle, centred in the view, which drawArc uses.
        arcRect = new RectF();
        arcRect.left = (viewWidth / 2) - radius;// 左上角x
        arcRect.top = (viewHeight / 2) - radius;// 左上角y
        arcRect.right = (viewWidth / 2) + radius; // 右下角x
        arcRect.bottom = (viewHeight / 2) + radius; // 右下角y

        outerRadius = radius;
        innerRadius = baseInnerRadius;

        // 重置循环值
        animationDone = false;
        arcFull = false;
        sweepTimer = 50;
        startTimer = 50;
        startAngle = 0;
        sweepAngle = 0;
    }

    private void drawArcProgress(Canvas canvas) {
        // Draws with the current angles and then advances them. The sweep is advanced first
        // because that call sets arcFull, which the start call reads in the same frame.
        canvas.drawArc(arcRect, arcStartOffset + startAngle, sweepAngle, false, arcPaint);
        sweepAngle = advanceAngle(true);
        startAngle = advanceAngle(false);
        // Requests the next frame at once with no delay, so the arc's speed follows the display's
        // frame rate.
        invalidate();
    }

    private float[] computeRightPoints(float currentRight) {
        // Counterpart with slope −1, so y falls as x grows. In the example, x = 83 gives 220 + 48
        // − 32 − 83 = 153, one pixel left of and below the first stroke's final end at (84, 152),
        // and x = 148 gives 88.
        float lineY = (viewHeight + viewWidth) / 2 + halfRadius - lineInset * 2 - currentRight;
        float point[] = new float[2];
        point[0] = currentRight;
        point[1] = lineY;
        return point;
    }

    private void drawPulseAndLines(Canvas canvas) {
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, outerRadius, outerPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, innerRadius, innerPaint);

        // Phase one shrinks the red disc 2 px per frame; from 93.312 in the example, the 47th step
        // takes the radius below zero.
        if (!animationDone) {
            innerRadius -= 2;
            if (innerRadius >= 0) {
                // The runnable only sends message 0, whose handler calls invalidate, so the next
                // frame is drawn about 20 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }, 20);
            } else {
                // Once the radius is negative, switch to the stroke phase and redraw immediately
                // instead of after 20 ms.
                animationDone = true;
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } else {
            // Each stroke has a fixed start point; its far end follows leftLineEnd or rightLineEnd
            // as they grow.
            float[] left = computeLeftPoints((viewWidth / 2) - halfRadius);
            float[] right = computeLeftPoints(leftLineEnd);
            final float[] left2 = computeRightPoints((viewWidth / 2) - lineInset - 1);
            final float[] right2 = computeRightPoints(rightLineEnd);

            canvas.drawLine(left[0], left[1], right[0], right[1], leftLinePaint);
            canvas.drawLine(left2[0], left2[1], right2[0], right2[1], rightLinePaint);

            // The first stroke grows until it is clamped at centre − lineInset, and only then does
            // the second start; in the example, 52 to 84 takes 11 steps of 3.
            if (leftLineEnd < (viewWidth / 2) - lineInset) {
                leftLineEnd += 3;
                if (leftLineEnd >= (viewWidth / 2) - lineInset) {
                    leftLineEnd = (viewWidth / 2) - lineInset;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }, 20);
            } else if (rightLineEnd < (viewWidth / 2) + lineExtent) {
                rightLineEnd += 3;
                if (rightLineEnd >= (viewWidth / 2) + lineExtent) {
                    rightLineEnd = (viewWidth / 2) + lineExtent;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }, 20);
            } else {
                // Reached once both strokes are full, and no further frame is scheduled from here.
                circleListener.onFinish();
            }
        }
    }


    /**
     * Turns a tick counter into an angle with integer division, so at speed 10 each 100 ticks is
     * one degree. A true flag sets the sweep and a false flag sets the start. Every call adds 300
     * to sweepTimer and 100 to startTimer, so a frame, which makes one call of each, adds 600 and
     * 200: about 6 degrees of sweep and 2 of start. Trace: the first frame gives sweep 0 and start
     * 1, the second gives sweep 6 and start 3.
     */
    public int advanceAngle(boolean isStart) {
        int result = 0;
        if (isStart) {
            sweepAngle = sweepSpeed * sweepTimer / 1000;
            if (sweepAngle + startAngle >= 360) {
                arcFull = true;
            }
            // While the arc is full, this extra 100 plus the 1400 in the other branch raise the
            // start by about 17 degrees per frame instead of 2, closing the gap.
            if (arcFull) {
                startTimer += 100; // 时间越长角度越大
            }
            result = sweepAngle;
        } else {
            if (arcFull) {
                startTimer += 1400; // 时间越长角度越大
            }
            startAngle = startSpeed * startTimer / 1000; // 时间越长角度越大
            // After a full turn of the start angle the arc collapses and the cycle restarts. The
            // increments below still run, so the next call sees timers of 350 and 150, not 50.
            if (startAngle >= 360) {
                arcFull = false;
                sweepTimer = 50;
                startTimer = 50;
                startAngle = 0;
                sweepAngle = 0;
            }
            result = startAngle;
        }
        sweepTimer += 300;
        startTimer += 100;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The size is known only after layout, so geometry is derived on the first draw and not in
        // the constructor.
        if (needsInit) {
            initGeometry();
            needsInit = false;
        }

        switch (state) {
            case stateArc:
                drawArcProgress(canvas);
                break;
            case stateCircle:
                drawPulseAndLines(canvas);
                break;
            case stateBitmap:
            default:
                if (bitmap != null) {
                    drawBitmap(canvas);
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width;
        int height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact spec uses the given size. Other modes take the spec size plus left padding
        // minus right padding; for example, at most 300 with padding 10 and 4 gives 306.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = widthSize + getPaddingLeft() - getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = heightSize + getPaddingTop() - getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCircleListner(CircleListener circleListener) {
        this.circleListener = circleListener;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view; message 0 is the only one it acts on, and it redraws the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                invalidate();
            }
        }
    };

}

/*
 * Draws a loading indicator that turns into a check mark. In the start state, each onDraw paints
 * one arc, advances its angles through nextAngle and invalidates itself, so the arc spins for as
 * long as that state lasts. finish switches to a green disc holding a white disc that shrinks
 * every 20 ms. Two white tick strokes then grow in turn, and finally the CircleListener is told.
 * stop draws nothing. start and stop set needsLayout, so the next onDraw recomputes geometry from
 * the current size and resets all animation state.
 */
package com.quanotor.payment.generalflow.util.payloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.payloading.listener.CircleListener;

public class CircleView extends View {
    // 弧
    private final float arcRatio = 0.1f;
    private Paint arcPaint;
    // 圆环
    private Paint ringPaint;
    // 中心实心圆点
    private Paint centerPaint;
    // 勾内实心圆点
    private Paint innerCirclePaint;
    // 对号左边一根线
    private Paint leftStrokePaint;
    // 对号右边的线
    private Paint rightStrokePaint;

    private Context context;

    /**
     * 未画完的弧的开始角度和扫描的度数
     */
    private int sweepAngle;
    private int startAngle;
    // 是否画完一个圆了
    private boolean fullCircle;

    //自定义控件状态
    private final int stateStart = 0;
    private final int stateFinish = 1;
    private final int stateStop = 2;
    //最外圈
    private RectF arcBounds;

    private float viewWidth;
    private float viewHeight;

    // 勾线宽度占半径的比例
    private final float strokeWidthRatio = 0.083f;

    //弧形旋转角度偏移
    private final int startAngleOffset = 180;
    private float outerRadius;

    private float innerRadius;
    private float ringStrokeWidth = 6f;
    //对号左线起点的偏移
    private float offsetGap = outerRadius / 2;
    //对号两根线的间隔
    private float tickGap = outerRadius / 6;
    private float endGap = outerRadius / 2;

    // 弧长和起点角度的速度系数
    private int sweepRate = 10;
    private int startRate = 10;

    //圆环逆时针旋转速度midu
    private int sweepDensity = 50;
    private int startDensity = 50;

    private int state = stateStart;

    private float centerRadius;
    private float innerCircleRadius;
    private boolean innerShrunk = false;

    /**
     * Starts true so that the first onDraw computes the layout, since the size is not known in the
     * constructor.
     */
    private boolean needsLayout = true;
    // 勾线宽度
    private float tickStrokeWidth = 6f;

    private CircleListener circleListener;
    // 收到消息后重绘
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                invalidate();
            }
        }
    };

    private float leftStrokeOffset;
    private float rightStrokeOffset;

    public CircleView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * Draws the current arc, then computes the next frame's angles and calls invalidate, which
     * keeps the start state redrawing without a timer. nextAngle(true) compares the new sweep with
     * the current start angle.
     */
    private void drawArcFrame(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle + startAngleOffset, sweepAngle, false, arcPaint);

        sweepAngle = nextAngle(true);
        startAngle = nextAngle(false);
        invalidate();
    }

    private float[] leftStrokePoint(float offsetX) {
        float[] result = new float[2];
        result[0] = offsetX;
        // Points on the left stroke lie on a line of slope 1, going down to the right. In a 200 x
        // 200 view, outerRadius is about 91.7 and offsetGap about 45.85, so x = 54.15 gives y =
        // 100, the vertical center.
        result[1] = (viewHeight - viewWidth) / 2 + offsetGap + offsetX;

        return result;
    }

    /**
     * Two phases share this method. First the white disc shrinks by 10 px per frame until its
     * radius drops below 0; then the tick strokes grow. Each frame schedules the next with a 20 ms
     * delayed message, so the animation stops once nothing more is scheduled.
     */
    private void drawFinish(Canvas canvas) {
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, centerRadius, centerPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, innerCircleRadius, innerCirclePaint);

        if (!innerShrunk) {
            innerCircleRadius -= 10;
            if (innerCircleRadius >= 0) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }, 20);
            } else {
                innerShrunk = true;
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }
        //绘制对号
        else {
            // Each stroke runs from a fixed start to its moving offset, and initLayout sets the
            // offsets to the start points, so both lines begin with zero length.
            float[] lstart = leftStrokePoint(viewWidth / 2 - offsetGap);
            float[] lend = leftStrokePoint(leftStrokeOffset);

            float[] rstart = rightStrokePoint(viewWidth / 2 - tickGap - 2);
            float[] rend = rightStrokePoint(rightStrokeOffset);

            canvas.drawLine(lstart[0], lstart[1], lend[0], lend[1], leftStrokePaint);
            canvas.drawLine(rstart[0], rstart[1], rend[0], rend[1], rightStrokePaint);

            // The left stroke grows 6 px per frame up to viewWidth / 2 - tickGap, and only then
            // does the right one grow up to viewWidth / 2 + endGap. The clamps keep the last step
            // from overshooting; in the 200 x 200 example the left stroke ends at about (84.72,
            // 130.57).
            if (leftStrokeOffset < viewWidth / 2 - tickGap) {
                leftStrokeOffset += 6;
                if (leftStrokeOffset >= viewWidth / 2 - tickGap) {
                    leftStrokeOffset = viewWidth / 2 - tickGap;
                }
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }, 20);
            } else if (rightStrokeOffset < viewWidth / 2 + endGap) {
                rightStrokeOffset += 6;
                if (rightStrokeOffset >= viewWidth / 2 + endGap) {
                    rightStrokeOffset = viewWidth / 2 + endGap;
                }
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }, 20);
            } else {
                // Reached when both strokes are complete, so a CircleListener must be set by then.
                circleListener.onFinish();
            }
        }
    }

    private float[] rightStrokePoint(float offsetX) {
        float[] result = new float[2];
        result[0] = offsetX;
        // The right stroke has slope -1, going up to the right. In the 200 x 200 example, y =
        // 215.29 - x, so it runs from (82.72, 132.57), just under the left stroke's end, to
        // (145.85, 69.44).
        result[1] = (viewHeight + viewWidth) / 2 + offsetGap - 2 * tickGap - offsetX;

        return result;
    }

    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(getResources().getColor(R.color.general_jdpay_success_green));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringStrokeWidth);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(getResources().getColor(R.color.general_jdpay_success_green));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(getResources().getColor(R.color.general_jdpay_success_green));
        centerPaint.setStyle(Paint.Style.FILL);

        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setColor(getResources().getColor(R.color.general_white));
        innerCirclePaint.setStyle(Paint.Style.FILL);

        leftStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftStrokePaint.setColor(getResources().getColor(R.color.general_white));
        leftStrokePaint.setStyle(Paint.Style.FILL);
        leftStrokePaint.setStrokeWidth(tickStrokeWidth);

        rightStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightStrokePaint.setColor(getResources().getColor(R.color.general_white));
        rightStrokePaint.setStyle(Paint.Style.FILL);
        rightStrokePaint.setStrokeWidth(tickStrokeWidth);
    }

    private void initLayout() {
        // Uses the laid-out size. The radius is half the shorter side, so the figure fits and
        // stays centered in a view that is not square.
        viewWidth = getRight() - getLeft();
        viewHeight = getBottom() - getTop();
        float radius = Math.min(viewWidth, viewHeight) / 2f;

        tickStrokeWidth = radius * strokeWidthRatio;
        outerRadius = radius - tickStrokeWidth;
        innerRadius = outerRadius - outerRadius * arcRatio;

        ringStrokeWidth = outerRadius * arcRatio;
        // 高度向上偏移的值
        offsetGap = outerRadius / 2;
        tickGap = outerRadius / 6;
        endGap = outerRadius / 2;

        //绘制对号
        leftStrokeOffset = viewWidth / 2 - offsetGap;
        // The 2 px shift matches the right stroke's start point in drawFinish, so the stroke
        // starts empty.
        rightStrokeOffset = viewWidth / 2 - tickGap - 2;

        //弧的绘制区域
        arcBounds = new RectF();
        arcBounds.left = viewWidth / 2 - outerRadius;
        arcBounds.top = viewHeight / 2 - outerRadius;
        arcBounds.right = viewWidth / 2 + outerRadius;
        arcBounds.bottom = viewHeight / 2 + outerRadius;

        centerRadius = outerRadius;
        // Resetting innerShrunk makes the finish animation begin again with the shrinking disc
        // after start or stop.
        innerCircleRadius = innerRadius;
        innerShrunk = false;

        //初始化圆环变量
        fullCircle = false;
        sweepDensity = 50;
        startDensity = 50;
        startAngle = 0;
        sweepAngle = 0;
    }

    /**
     * 下一帧需要画的弧长
     *
     * @param left true：代表剩余弧线长度；false：代表起点角度
     */
    public int nextAngle(boolean left) {
        int angle;
        if (left) {
            // With sweepDensity 50, the first call gives 10 * 50 / 1000 = 0. Each frame calls
            // nextAngle twice and each call adds 300, so the sweep grows about 6 degrees per frame
            // while the start angle grows about 2.
            sweepAngle = ((sweepRate * sweepDensity) / 1000);

            // Once the arc would reach a full turn, the start angle also gets an extra 100 here
            // and 1400 below per frame. It then advances about 17 degrees per frame until it
            // passes 360.
            if (sweepAngle + startAngle >= 360) {
                fullCircle = true;
            }
            if (fullCircle) {
                startDensity += 100;
            }

            angle = sweepAngle;
        } else {
            if (fullCircle) {
                startDensity += 1400;
            }
            startAngle = ((startRate * startDensity) / 1000);
            // Passing 360 resets everything to zero and the cycle starts over. The increments
            // below still run afterwards, so the densities resume at 350 and 150.
            if (startAngle >= 360) {
                fullCircle = false;
                sweepDensity = 50;
                startDensity = 50;
                startAngle = 0;
                sweepAngle = 0;
            }
            angle = startAngle;
        }
        sweepDensity += 300;
        startDensity += 100;
        return angle;
    }

    /**
     * 开始动画
     */
    public void start() {
        state = stateStart;
        needsLayout = true;
        invalidate();
    }

    /**
     * 完成，变成对钩
     */
    public void finish() {
        // needsLayout is not set here, so the finish animation continues from the state that the
        // last initLayout left.
        state = stateFinish;
        invalidate();
    }

    /**
     * 结束 返回初时
     */
    public void stop() {
        state = stateStop;
        needsLayout = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsLayout) {
            initLayout();
            needsLayout = false;
        }
        switch (state) {
            case stateStop:
                break;

            case stateStart:
                drawArcFrame(canvas);
                break;

            case stateFinish:
                drawFinish(canvas);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMod = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMod = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // For modes other than EXACTLY, the spec size is shifted by left minus right padding (top
        // minus bottom for height), so equal paddings leave it unchanged.
        if (wSpecMod == MeasureSpec.EXACTLY) {
            width = wSpecSize;
        } else {
            width = (wSpecSize + getPaddingLeft() - getPaddingRight());
        }
        if (hSpecMod == MeasureSpec.EXACTLY) {
            height = hSpecSize;
        } else {
            height = (hSpecSize + getPaddingTop() - getPaddingBottom());
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 设置动画完成的监听
     */
    public void setCircleListner(CircleListener circleListener) {
        this.circleListener = circleListener;
    }
}

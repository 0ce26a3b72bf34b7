/*
 * Animates a payment progress indicator. In the start state it draws a spinning, lengthening arc
 * every frame. After showSuccess it fills a disc, shrinks a white inner disc away and then draws a
 * white check mark one stroke at a time. onDraw dispatches on state, and when needsLayout is set
 * it first calls initLayout to derive every size from the view's bounds. The arc loop keeps itself
 * going by invalidating from inside onDraw, while the success animation paces frames by posting
 * delayed messages to a handler that invalidates. When both check strokes are complete the
 * CloseCallback fires once; start() and stop() raise needsLayout so the next draw resets every
 * animation field.
 */
package com.talrinor.payment.quanotor.util.payloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;

public class CircleView extends View {
    private Context context;
    /**
     * 内圆半径及线条粗细相对半径的比例
     */
    private final float ratio = 0.1f;
    /**
     * 开始状态
     */
    private final int modeStart = 0;
    /**
     * 完成状态
     */
    private final int modeFinish = 1;
    /**
     * 结束状态
     */
    private final int modeStop = 2;
    /**
     * 圆环间距的比例
     */
    private final float strokeRatio = 0.083f;
    /**
     * 默认半径
     */
    private float radius;
    /**
     * 默认半宽
     */
    private float halfRadius;
    /**
     * 角度偏移
     */
    private final int arcOffset = 180;
    /**
     * 线条粗细
     */
    private float strokeWidth = 6;
    /**
     * 圆环间距及齿轮线条粗细
     */
    private float tickWidth = 6;
    /**
     * 齿轮间距
     */
    private float tickGap;
    /**
     * 齿轮长度
     */
    private float tickLength;
    //动效尺寸
    private float width;
    private float height;
    //定义画笔
    private Paint arcPaint;
    private Paint backPaint;

    private Paint whitePaint;
    private Paint fillPaint;

    private Paint leftTickPaint;
    private Paint rightTickPaint;

    //圆弧轮廓
    private RectF arcBounds;
    //画弧形时会用到两个数据sweepAngle,startAngle，实现圆变长
    private int sweepAngle;
    private int startAngle;
    //初始为开始状态
    private int state = modeStart;
    private float currentRadius;//完成时收缩变化的半径
    private float outerRadius; //原始半径
    private float innerRadius;//最小半径
    private float leftTickEnd;  // 左齿轮结束位置
    private float rightTickEnd; // 右齿轮结束位置
    private boolean shrinkDone = false; // 圆球收缩动画是否完成
    private boolean closeNotified = false; // 关闭回调是否已触发
    /**
     * Starts true and is raised again by start() and stop(); onDraw then runs initLayout once and
     * clears it, which rereads the bounds and resets all animation fields.
     */
    private boolean needsLayout = true;

    //用于控制进度状态的画弧时间和速度
    private int speedA = 10;
    /**
     * Speeds are degrees per 1000 time units, applied with integer division in advanceAngle, so
     * speed 10 at time 650 gives 6 degrees.
     */
    private int speedB = 10;
    private int timeA = 50;
    private int timeB = 50;
    /**
     * Set once the arc's end reaches a full turn; while set, advanceAngle pushes timeB ahead
     * faster, and it clears when the start angle reaches 360.
     */
    private boolean wrapped = false;
    /**
     * Called from drawFinish without a null check, so it must be set before the check mark
     * finishes.
     */
    private CloseCallback listener;

    /**
     * Uses the looper of the thread that constructs the view; a message with what 0 triggers
     * invalidate, which is how drawFinish schedules its next frame.
     */
    private Handler handler;


    public CircleView(Context context) {
        super(context);
        this.context = context;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    invalidate();
                }
            }
        };
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    invalidate();
                }
            }
        };
        initPaints();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    invalidate();
                }
            }
        };
        initPaints();
    }

    /**
     * Draws the arc with the current angles, then advances both; adding arcOffset moves Android's
     * 3 o'clock zero angle to 9 o'clock. The sweep is advanced first, so its wrap test sees the
     * previous frame's start angle. The unconditional invalidate makes onDraw run again, so the
     * spinner animates every frame while state stays modeStart.
     */
    private void drawProgressArc(Canvas canvas) {
        //绘制进度
        canvas.drawArc(arcBounds, startAngle + arcOffset, sweepAngle, false, arcPaint);
        //设置每次绘制角度
        sweepAngle = advanceAngle(true);
        //设置起始角度
        startAngle = advanceAngle(false);
        invalidate();
    }

    /**
     * Runs in two phases keyed on shrinkDone. First the filled outer disc is drawn with a white
     * disc of currentRadius on top, and currentRadius drops by 10 per frame; from innerRadius
     * 82.53 the ninth step gives -7.47, which sets shrinkDone. Then the two check strokes are
     * drawn in white, growing 6 px per frame, the left fully before the right. Each unfinished
     * frame posts a 20 ms delayed redraw; the final branch posts nothing, so redraws stop there.
     */
    private void drawFinish(Canvas canvas) {
        // 先画外圆
        canvas.drawCircle(width / 2, height / 2, outerRadius, fillPaint);
        // 再画内圆
        canvas.drawCircle(width / 2, height / 2, currentRadius, whitePaint);
        // 内圆收缩的动画
        if (!shrinkDone) {
            currentRadius -= 10;
            if (currentRadius >= 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }, 20);
            } else {
                // A negative radius ends the shrink with an immediate redraw rather than a delayed
                // one, so the tick phase starts on the next frame.
                shrinkDone = true;
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } else {
            // 在画左右齿轮
            float[] remote1 = leftTickPoint(width / 2 - halfRadius);
            // Each stroke runs from a fixed anchor to a moving end; the right anchor sits 2 px
            // left of the vertex, so it overlaps the left stroke's end at the joint.
            float[] local1 = leftTickPoint(leftTickEnd);
            float[] remote2 = rightTickPoint(width / 2 - tickGap - 2);
            float[] local2 = rightTickPoint(rightTickEnd);
            canvas.drawLine(remote1[0], remote1[1], local1[0], local1[1], leftTickPaint);
            canvas.drawLine(remote2[0], remote2[1], local2[0], local2[1], rightTickPaint);
            // The left end is clamped at the vertex, width/2 - tickGap. In a 200 px view it goes
            // from 54.15 to 84.72 in 6 frames, and the right then goes from 82.72 to 145.85 in 11.
            if (leftTickEnd < width / 2 - tickGap) {
                leftTickEnd += 6;
                if (leftTickEnd >= width / 2 - tickGap) {
                    leftTickEnd = width / 2 - tickGap;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }, 20);
            } else if (rightTickEnd < width / 2 + tickLength) {
                rightTickEnd += 6;
                if (rightTickEnd >= width / 2 + tickLength) {
                    rightTickEnd = width / 2 + tickLength;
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
                // Once both ticks are complete this is reached on every later redraw too, but
                // onClose fires only the first time.
                if (!closeNotified) {
                    closeNotified = true;
                    listener.onClose();
                }
            }

        }
    }


    //left tick definition
    private float[] leftTickPoint(float start) {
        float[] point = new float[2];
        // Maps an x to a point on a 45 degree line falling to the right through (width/2 -
        // halfRadius, height/2). In a 200 px square, x = 54.15 gives y = 100 and the vertex x =
        // 84.72 gives y = 130.57.
        float other = (height - width) / 2 + halfRadius + start;
        point[0] = start;
        point[1] = other;
        return point;
    }

    //right tick definition
    private float[] rightTickPoint(float start) {
        float[] point = new float[2];
        // Maps an x to a point on a rising 45 degree line that meets the left one exactly at x =
        // width/2 - tickGap. In a 200 px square this is y = 215.29 - x, so y is 130.57 at the
        // vertex and 69.44 at the tip x = 145.85.
        float other = (height + width) / 2 + halfRadius - 2 * tickGap - start;
        point[0] = start;
        point[1] = other;
        return point;
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        //进度画笔
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Runs from the constructor, so these stroke paints take the field defaults of 6 for
        // strokeWidth and tickWidth.
        arcPaint.setColor(getResources().getColor(R.color.jdpay_success_green));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        //底色画笔
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(getResources().getColor(R.color.jdpay_success_green));
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.jdpay_success_green));
        fillPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(getResources().getColor(R.color.white));
        whitePaint.setStyle(Paint.Style.FILL);

        leftTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftTickPaint.setColor(getResources().getColor(R.color.white));
        leftTickPaint.setStyle(Paint.Style.FILL);
        leftTickPaint.setStrokeWidth(tickWidth);

        rightTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightTickPaint.setColor(getResources().getColor(R.color.white));
        rightTickPaint.setStyle(Paint.Style.FILL);
        rightTickPaint.setStrokeWidth(tickWidth);
    }

    /**
     * Derives every size from the laid-out bounds, so it runs from onDraw rather than the
     * constructor. For a 200 x 200 view: r = 100, tickWidth = 8.3, radius = 91.7, innerRadius =
     * 82.53, strokeWidth = 9.17, halfRadius = 45.85, tickGap = 15.28 and tickLength = 45.85. It
     * also resets the shrink, tick, callback and arc fields, which is what lets a later success
     * run replay from the start.
     */
    private void initLayout() {
        width = getRight() - getLeft();
        height = getBottom() - getTop();
        float r = Math.min(width, height) / 2;
        // 外环圆和内环圆的间距
        tickWidth = r * strokeRatio;
        radius = r - tickWidth;
        innerRadius = radius - ratio * radius;
        strokeWidth = ratio * radius;
        halfRadius = radius / 2;
        tickGap = radius / 6;
        tickLength = radius / 2;
        // Both tick ends begin at their anchors, so each stroke starts with zero length.
        leftTickEnd = width / 2 - halfRadius;
        rightTickEnd = width / 2 - tickGap - 2;
        //四个参数依次是矩形的left,top，right，bottom。
        arcBounds = new RectF();
        // The arc's square is centred with side 2*radius, leaving tickWidth between it and the
        // shorter edge.
        arcBounds.left = width / 2 - radius;
        arcBounds.top = height / 2 - radius;
        arcBounds.right = width / 2 + radius;
        arcBounds.bottom = height / 2 + radius;
        //恢复初始值
        outerRadius = radius;
        currentRadius = innerRadius;
        shrinkDone = false;
        closeNotified = false;
        wrapped = false;
        timeA = 50;
        timeB = 50;
        startAngle = 0;
        sweepAngle = 0;
    }

    /**
     * Computes one angle from the time counters, stores it in its field and returns it. With speed
     * 10, sweep = timeA/100 and start = timeB/100 in whole degrees. Each frame's two calls add 600
     * to timeA and 200 to timeB, so the sweep grows 6 degrees and the start 2: frame two gives
     * sweep 6 and start 3, frame three gives 12 and 5. Once sweep + start reaches 360, wrapped
     * adds 1500 more to timeB per frame, so the start moves 17 degrees a frame.
     */
    public int advanceAngle(boolean sweep) {
        //因为要画格形式   有两种状态   每种状态递进角度都变
        int angle;
        if (sweep) {
            sweepAngle = speedA * timeA / 1000;
            if (sweepAngle + startAngle >= 360) {
                wrapped = true;
            }
            if (wrapped) {
                timeB += 100;
            }
            angle = sweepAngle;
        } else {
            if (wrapped) {
                timeB += 1400;
            }
            startAngle = speedB * timeB / 1000;
            //判断是否重头走
            if (startAngle >= 360) {
                wrapped = false;
                timeA = 50;
                timeB = 50;
                startAngle = 0;
                sweepAngle = 0;
            }
            angle = startAngle;
        }
        timeA += 300;
        timeB += 100;
        return angle;
    }

    /**
     * 开始状态
     */
    public void start() {
        // The next draw resets all animation state, so the spinner restarts from zero and a later
        // showSuccess replays from the beginning.
        state = modeStart;
        needsLayout = true;
        invalidate();
    }

    /**
     * 成功状态
     */
    public void showSuccess() {
        // needsLayout is left alone, so a finished run keeps closeNotified set and onClose fires
        // again only after start() or stop().
        state = modeFinish;
        invalidate();
    }

    /**
     * 结束状态
     */
    public void stop() {
        // Nothing is drawn in this state, and the layout reset clears any finished success
        // animation.
        state = modeStop;
        needsLayout = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // initLayout reads the view's bounds, which are only valid once the view has been laid
        // out.
        if (needsLayout) {
            initLayout();
            needsLayout = false;
        }
        // Any other state, including modeStop, draws nothing and schedules no further frame, so
        // the animation halts.
        switch (state) {
            case modeStart:
                drawProgressArc(canvas);
                break;
            case modeFinish:
                drawFinish(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each dimension takes the spec size as is when the mode is EXACTLY; other modes adjust
        // the spec size by the padding.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //wrap_content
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

    /**
     * Replaces any earlier callback; only the latest one is called when the check mark finishes.
     */
    public void setCircleListner(CloseCallback listener) {
        this.listener = listener;
    }
}

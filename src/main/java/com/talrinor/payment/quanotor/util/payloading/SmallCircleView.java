/*
 * Draws a progress indicator with a white arc while starting. On success it shows a white disc
 * whose red inner disc shrinks away, then a red check mark. The view begins in the stop state,
 * where it shows an optional bitmap instead. onDraw dispatches on state, calling initLayout first
 * whenever needsLayout is set, and the arc loop keeps itself going by invalidating inside onDraw.
 * The success animation paces frames by posting 20 ms delayed messages to a handler that
 * invalidates, and it fires the CloseCallback once when both strokes are done; start() and stop()
 * raise needsLayout so the next draw resets all animation fields.
 */
package com.talrinor.payment.quanotor.util.payloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;

public class SmallCircleView extends View {
    private Context context;
    /**
     * 内环线条粗细比例
     */
    private final float strokeRatio = 0.028f;
    /**
     * Fixed stroke width of both arc paints, unlike the tick width, which scales with the radius.
     */
    private final float tickStrokeWidth = 4f;
    private final int modeStart = 0;
    private final int modeFinish = 1;
    private final int modeStop = 2;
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
     * 齿轮线条粗细
     */
    private float tickWidth;
    /**
     * Tick stroke width as a fraction of the radius; 48 * 0.07 = 3.36 before layout.
     */
    private final float widthRatio = 0.07f;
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

    private Paint bitmapPaint;
    private Paint redPaint;
    private Paint fillPaint;

    private Paint leftTickPaint;
    private Paint rightTickPaint;

    //圆弧轮廓
    private RectF arcBounds;
    //画弧形时会用到两个数据sweepAngle,startAngle，实现圆变长
    private int sweepAngle;
    private int startAngle;
    //初始为结束状态
    private int state = modeStop;
    private float currentRadius;//完成时收缩变化的半径
    private float outerRadius; //原始半径
    private float innerRadius;//最小半径
    private float leftTickEnd;  // 左齿轮结束位置
    private float rightTickEnd; // 右齿轮结束位置
    private boolean shrinkDone = false; // 圆球收缩动画是否完成
    private boolean closeNotified = false; // 关闭回调是否已触发
    /**
     * Starts true and is raised by start() and stop(); onDraw then runs initLayout once and clears
     * it, resetting every animation field.
     */
    private boolean needsLayout = true;

    //用于控制进度状态的画弧时间和速度
    private int speedA = 10;
    private int speedB = 10;
    private int timeA = 50;
    private int timeB = 50;
    /**
     * Set once the arc's end reaches a full turn; while set, advanceAngle pushes timeB ahead
     * faster, and it clears when the start angle reaches 360.
     */
    private boolean wrapped = false;

    /**
     * Called from drawFinish without a null check once both strokes are complete.
     */
    private CloseCallback listener;

    /**
     * Uses the looper of the constructing thread; a message with what 0 triggers invalidate, which
     * is how drawFinish schedules its next frame.
     */
    private Handler handler;


    /**
     * Drawn only in the stop state, and only when non-null.
     */
    private Bitmap bitmap;

    public SmallCircleView(Context context) {
        super(context);
        // Presets for a 48 px radius give halfRadius 24, tickGap 8, tickLength 24 and tickWidth
        // 3.36. initPaints reads these values, so they are set before it runs, and initLayout
        // replaces them from the real bounds on the first draw.
        radius = 48;
        innerRadius = 36f;
        halfRadius = radius / 2;
        tickGap = radius / 6;
        tickLength = radius / 2;
        tickWidth = radius * widthRatio;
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

    public SmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 48;
        innerRadius = 36f;
        halfRadius = radius / 2;
        tickGap = radius / 6;
        tickLength = radius / 2;
        tickWidth = radius * widthRatio;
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

    public SmallCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 48;
        innerRadius = 36f;
        halfRadius = radius / 2;
        tickGap = radius / 6;
        tickLength = radius / 2;
        tickWidth = radius * widthRatio;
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

    private void drawBitmap(Canvas canvas) {
        // Draws the bitmap at its own pixel size with its top-left at the top-left of the circle's
        // bounding square, which is (4, 4) for radius 46 in a 100 px view.
        canvas.drawBitmap(bitmap, width / 2 - radius, height / 2 - radius, bitmapPaint);
    }

    //left tick definition
    private float[] leftTickPoint(float start) {
        float[] point = new float[2];
        // Maps an x to a point on a 45 degree line falling to the right through (width/2 -
        // halfRadius, height/2). In a 100 px square with halfRadius 23, x = 27 gives y = 50 and
        // the vertex x = 42.33 gives y = 65.33.
        float other = (height - width) / 2 + halfRadius + start;
        point[0] = start;
        point[1] = other;
        return point;
    }


    /**
     * Draws the arc, then advances the sweep before the start so the wrap test sees the previous
     * start angle. The unconditional invalidate redraws every frame while state is modeStart;
     * arcOffset moves zero degrees to 9 o'clock.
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

    //right tick definition
    private float[] rightTickPoint(float start) {
        float[] point = new float[2];
        // Maps an x to a point on a rising 45 degree line that crosses the left one exactly at x =
        // width/2 - tickGap. In a 100 px square this is y = 107.67 - x, giving (41.33, 66.33) at
        // the anchor and y = 34.67 at the tip x = 73.
        float other = (height + width) / 2 + halfRadius - 2 * tickGap - start;
        point[0] = start;
        point[1] = other;
        return point;
    }

    /**
     * Runs in two phases keyed on shrinkDone, but at this size's pace. In a 100 px view
     * currentRadius drops 2 per frame and turns negative on the 23rd step from 44.71. The ticks
     * then grow 3 px per frame: the left from 27 to the vertex 42.33 in 6 frames, then the right
     * from 41.33 to 73 in 11. Unfinished frames post a 20 ms delayed redraw, and the final branch
     * posts none.
     */
    private void drawFinish(Canvas canvas) {
        // 先画外圆
        canvas.drawCircle(width / 2, height / 2, outerRadius, fillPaint);
        // 再画内圆
        canvas.drawCircle(width / 2, height / 2, currentRadius, redPaint);
        // 内圆收缩的动画
        if (!shrinkDone) {
            currentRadius -= 2;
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
                // A negative radius ends the shrink with an immediate redraw instead of a delayed
                // one.
                shrinkDone = true;
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } else {
            // 在画左右齿轮
            float[] remote1 = leftTickPoint(width / 2 - halfRadius);
            float[] local1 = leftTickPoint(leftTickEnd);
            // The right stroke is anchored 1 px left of the vertex, which overlaps the left
            // stroke's end at the joint.
            float[] remote2 = rightTickPoint(width / 2 - tickGap - 1);
            float[] local2 = rightTickPoint(rightTickEnd);
            canvas.drawLine(remote1[0], remote1[1], local1[0], local1[1], leftTickPaint);
            canvas.drawLine(remote2[0], remote2[1], local2[0], local2[1], rightTickPaint);
            if (leftTickEnd < width / 2 - tickGap) {
                leftTickEnd += 3;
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
                rightTickEnd += 3;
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
                // Called once after the ticks are finished; listener must be set before
                // showSuccess().
                if (!closeNotified) {
                    closeNotified = true;
                    listener.onClose();
                }
            }
        }
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        //进度画笔
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(getResources().getColor(R.color.white));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(tickStrokeWidth);
        //底色画笔
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(getResources().getColor(R.color.white));
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(tickStrokeWidth);

        // These take the constructor presets of 48 and 36 here; initLayout overwrites both on the
        // first onDraw, before they are drawn.
        outerRadius = radius;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);

        currentRadius = innerRadius;
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(getResources().getColor(R.color.red));
        redPaint.setStyle(Paint.Style.FILL);

        leftTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftTickPaint.setColor(getResources().getColor(R.color.red));
        leftTickPaint.setStyle(Paint.Style.FILL);
        // Tick strokes keep the preset width of 3.36 computed in the constructor.
        leftTickPaint.setStrokeWidth(tickWidth);

        rightTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightTickPaint.setColor(getResources().getColor(R.color.red));
        rightTickPaint.setStyle(Paint.Style.FILL);
        rightTickPaint.setStrokeWidth(tickWidth);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true); //设置位图过滤
        bitmapPaint.setDither(true);
    }

    /**
     * Reads the laid-out bounds, so it runs from onDraw. For a 100 x 100 view: radius = 50 - 4 =
     * 46, innerRadius = 46 * 0.972 = 44.71, tickWidth = 3.22, halfRadius = 23, tickGap = 7.67 and
     * tickLength = 23. It also resets the shrink, tick, callback and arc fields, so after start()
     * or stop() the next success run replays from the beginning.
     */
    private void initLayout() {
        width = getRight() - getLeft();
        height = getBottom() - getTop();
        radius = Math.min(width, height) / 2 - 4;
        innerRadius = radius - strokeRatio * radius;
        tickWidth = radius * widthRatio;
        halfRadius = radius / 2;
        tickGap = radius / 6;
        tickLength = radius / 2;
        leftTickEnd = width / 2 - halfRadius;
        rightTickEnd = width / 2 - tickGap - 1;
        //四个参数依次是矩形的left,top，right，bottom。
        arcBounds = new RectF();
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
     * Same timing as in CircleView: sweep = timeA/100 and start = timeB/100 in whole degrees,
     * growing 6 and 2 degrees per frame. After sweep + start reaches 360 the start moves 17
     * degrees a frame, and at 360 all counters return to their initial values.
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
        // The next draw resets all animation state, and the spinner replaces the bitmap.
        state = modeStart;
        needsLayout = true;
        invalidate();
    }

    /**
     * 成功状态
     */
    public void showSuccess() {
        // No reset happens here; a finished run keeps closeNotified set, so onClose fires again
        // only after start() or stop().
        state = modeFinish;
        invalidate();
    }

    /**
     * 结束状态
     */
    public void stop() {
        // Returns to the initial state; the next draw resets the animation fields and shows the
        // bitmap if one is set.
        state = modeStop;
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
            case modeStart:
                drawProgressArc(canvas);
                break;
            case modeFinish:
                drawFinish(canvas);
                break;
            default:
                // modeStop, or any other state, draws only the bitmap and schedules no further
                // frame.
                if (bitmap != null) {
                    drawBitmap(canvas);
                }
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
     * Does not request a redraw; the bitmap appears on the next draw in the stop state.
     */
    public void setBitmap(Bitmap b) {
        bitmap = b;
    }

    /**
     * Replaces any earlier callback; only the latest one is called when the check mark finishes.
     */
    public void setCircleListner(CloseCallback listener) {
        this.listener = listener;
    }
}

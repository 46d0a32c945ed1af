/*
 * View that draws a rotating arc whose length grows and shrinks in turns, redrawing itself every
 * frame while animating. onDraw measures the time since the last frame, advances the rotation at a
 * fixed speed and lets stepAnimation change the arc length. When the view becomes GONE, a delayed
 * handler message stops the redraw loop, and becoming visible again restarts it. The view always
 * measures itself as a fixed square.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画View
 */
public class SpinnerView extends View {
    private int size;
    private int strokeWidth;
    private int padding;
    private Paint paint;
    private RectF arcBounds;

    private final int minArcLength = 20;
    private final int maxLength = 300;
    /**
     * The arc is drawn with length plus minArcLength, so its sweep ranges from 20 to 300 degrees.
     */
    private float length;//圆圈的弧长
    private long lastTime = 0;
    private float sweepAngle;
    /**
     * In degrees per second, so a 16 ms frame turns the arc by 3.2 degrees.
     */
    private float speed = 200.0f;//旋转速度
    private long pauseDuration = 180;//增长变化的过渡动画的暂停间隔
    /**
     * Time already spent in the pause; stepAnimation changes the length only once this reaches
     * pauseDuration.
     */
    private long pauseElapsed = 0;
    private double animTime;
    private double cycleLength = 490;//增长变化动画时间
    private boolean reverse = false;
    /**
     * While true, every onDraw schedules another draw.
     */
    private boolean animating = true;
    int state = 0;
    //消息处理
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is sent one second after the view becomes GONE and ends the redraw
                // loop at the next frame.
                case 0:
                    animating = false;
                    break;
                default:
                    break;
            }
        }
    };
    public SpinnerView(Context context) {
        this(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        size = dpToPx(context, 50);//设置宽高为50dp
        strokeWidth = dpToPx(context, 5);//设置宽度为5dp
        // The 3 dp inset leaves room for half of the 5 dp stroke, which is centred on the arc
        // bounds; at density 2 that is a 6 px inset for a 5 px half stroke.
        padding = dpToPx(context, 3);//设置偏移3dp
        paint = new Paint();
        paint.setAntiAlias(true);//画笔抗锯齿处理
        paint.setColor(0xffff4123);//画笔的颜色
        paint.setStyle(Paint.Style.STROKE);//设置画笔为描边样式
        paint.setStrokeWidth(strokeWidth);//画笔的宽度

        arcBounds = new RectF(padding, padding, size - padding, size - padding);//加载动画的大小信息
    }

    private int dpToPx(Context c, int dp) {
        Resources r = c.getResources();
        return (int) (r.getDisplayMetrics().density * dp);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The modulo keeps a long gap, such as the first frame while lastTime is 0, from causing a
        // huge jump; frame gaps are treated as 0 to 359 ms.
        long updateMillis = Math.abs(SystemClock.uptimeMillis() - lastTime) % 360;//步长间时间
        float elapsed = speed * updateMillis / 1000;//步长移动距离
        stepAnimation(updateMillis);//控制圆弧的增长动画
        lastTime = SystemClock.uptimeMillis();
        sweepAngle += elapsed;
        if (sweepAngle >= 360) {
            sweepAngle -= 360;
        }
        // Starting at sweepAngle - 90 puts angle 0 at the top of the circle.
        canvas.drawArc(arcBounds, sweepAngle - 90, length + minArcLength, false, paint);//绘制圆弧
        if (animating) {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                postInvalidate();
            }else{
                invalidate();
            }
        }
    }

    public void setProgressColor(int progressColor){
        paint.setColor(progressColor);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (visibility == View.VISIBLE) {
            // Restarts only if the view itself is visible, since this callback also fires when an
            // ancestor's visibility changes.
            if (getVisibility() == View.VISIBLE) {
                handler.removeMessages(0);
                animating = true;
                invalidate();
            }
        }
    }

    private void stepAnimation(long updateMillis) {
        if (pauseElapsed >= pauseDuration) {
            animTime += updateMillis;
            if (animTime >= cycleLength) {
                animTime -= cycleLength;
                // Each finished cycle flips between growing and shrinking and restarts the 180 ms
                // pause.
                pauseElapsed = 0;
                reverse = !reverse;
            }
            // cosVal eases from 0 to 1 over one cycle: at animTime 0 it is cos(π)/2 + 0.5 = 0, at
            // half the cycle 0.5, and at the end 1.
            float cosVal = (float) Math.cos((animTime / cycleLength + 1) * Math.PI) / 2 + 0.5f;
            if (!reverse) {
                length = (maxLength - minArcLength) * cosVal;
            } else {
                // In the reverse phase the length shrinks from 280 to 0 and the start angle moves
                // forward by the amount lost, so the arc's end stays put while its tail catches
                // up.
                float tempLength = (maxLength - minArcLength) * (1 - cosVal);
                sweepAngle += length - tempLength;
                length = tempLength;
            }
        } else {
            pauseElapsed += updateMillis;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always uses the 50 dp square.
        setMeasuredDimension(size, size);
    }
}

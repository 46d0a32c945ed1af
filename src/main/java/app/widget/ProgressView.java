/*
 * TextView that paints a filled bar from its left edge, its width set by a 0 to 100 progress
 * value. Values below 7 make the bar creep forward by 1 every 70 ms on its own until 7 is reached;
 * larger values just set the bar and stop the creep.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.TextView;

/**
 * 进度条控件
 */
public class ProgressView extends TextView {
    private int progress;
    private int color;
    private Paint paint;
    private Handler handler;
    // 进度条控制任务
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Each tick goes through setProgress, which reposts this task while the value is still
            // below 7; from 0 it reaches 7 after seven ticks, about 490 ms.
            progress += 1;
            setProgress(progress);
        }
    };

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        handler = new Handler();
        paint = new Paint();
        resetColor();
    }

    public void resetColor() {
        this.color = 0xff4d90fe;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn after the text, so it paints over it.
        super.onDraw(canvas);
        paint.setColor(color);
        canvas.drawRect(getRect(), paint);
    }

    private Rect getRect() {
        int left = getLeft();
        int top = getTop();
        // right - left works out to width * progress / 100 in local coordinates, e.g. width 400
        // and progress 25 give a 100-pixel bar.
        int right = getLeft() + (getRight() - getLeft()) * progress / 100;
        int bottom = getBottom();
        return new Rect(0, 0, right - left, bottom - top);
    }

    /**
     * 控制进度条，进度小于7时每70ms前进1%
     *
     * @param progress 进度百分比
     */
    public void setProgress(int progress) {
        if (progress < 7) {
            // Removing first keeps at most one pending tick when setProgress is called repeatedly.
            handler.removeCallbacks(progressTask);
            this.progress = progress;
            handler.postDelayed(progressTask, 70);
        } else {
            handler.removeCallbacks(progressTask);
            this.progress = progress;
        }
        invalidate();
    }
}

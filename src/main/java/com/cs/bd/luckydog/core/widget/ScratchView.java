/*
 * Shows a gray cover labelled "SCRATCH" that a finger erases to reveal what lies under the view.
 * onSizeChanged builds the cover bitmap and its canvas, and touches need both, so nothing can be
 * scratched until the view has a size. Each move erases a round stroke from the last point to the
 * new one and marks the grid cells along it. When 60 of the 100 cells are marked, mCompleted turns
 * on. From then on onDraw paints nothing and onTouchEvent stops consuming touches, so the listener
 * fires only once.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A cover that the finger scratches off. The view is cut into GRID x GRID cells; once COMPLETE_PART
 * of them are scratched the whole cover goes and the listener is told, once.
 */
public class ScratchView extends View {

    public interface OnCompleteListener {
        void onComplete(ScratchView view);
    }

    private static final int GRID = 10;
    private static final float COMPLETE_PART = 0.6F;
    private static final int COVER_COLOR = 0xFF9E9E9E;

    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A cell is at index row * GRID + col. A cell is counted into mScratchedCount only the first
     * time it is marked, so the count stays between 0 and 100.
     */
    private final boolean[] mScratched = new boolean[GRID * GRID];
    private int mScratchedCount;
    private Bitmap mCover;
    private Canvas mCoverCanvas;
    private boolean mCompleted;
    /**
     * This is the end of the previous stroke segment. ACTION_DOWN resets it, so a new touch does
     * not join a line to where the last one ended.
     */
    private float mLastX, mLastY;
    private OnCompleteListener mListener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR makes every pixel the stroke covers transparent in the cover bitmap, which
        // uncovers the content behind it.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped because a bitmap cannot be made with it. A completed cover is
        // never rebuilt on a resize.
        if (w <= 0 || h <= 0 || mCompleted) {
            return;
        }
        mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCoverCanvas = new Canvas(mCover);
        mCoverCanvas.drawColor(COVER_COLOR);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(h / 8F);
        text.setTextAlign(Paint.Align.CENTER);
        mCoverCanvas.drawText("SCRATCH", w / 2F, h / 2F, text);
        // The stroke is one tenth of the longer side, so a 300 x 200 view erases a 30 px wide
        // line.
        mErasePaint.setStrokeWidth(Math.max(w, h) / (float) GRID);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mCompleted && mCover != null) {
            canvas.drawBitmap(mCover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before the cover exists, or after completion, lets the touch go on to
        // other views.
        if (mCompleted || mCover == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = x;
            mLastY = y;
        }
        mCoverCanvas.drawLine(mLastX, mLastY, x, y, mErasePaint);
        // The cells along the stroke, sampled every half cell.
        float cell = Math.min(getWidth(), getHeight()) / (float) GRID / 2;
        // Example: on a 200 x 300 view the sample spacing is 200 / 10 / 2 = 10 px. A 35 px move
        // gives steps = 1 + 3 = 4, so points at 0, 8.75, 17.5, 26.25 and 35 px are marked.
        int steps = 1 + (int) (Math.hypot(x - mLastX, y - mLastY) / cell);
        // The loop includes both ends of the segment. On ACTION_DOWN the length is 0, so only the
        // touch point itself is marked.
        for (int i = 0; i <= steps; i++) {
            mark(mLastX + (x - mLastX) * i / steps, mLastY + (y - mLastY) * i / steps);
        }
        mLastX = x;
        mLastY = y;
        // COMPLETE_PART * GRID * GRID is 0.6 * 100 = 60 cells.
        if (mScratchedCount >= COMPLETE_PART * GRID * GRID) {
            mCompleted = true;
            if (mListener != null) {
                mListener.onComplete(this);
            }
        }
        // Redraws the cover with the new stroke erased, or draws nothing once completed.
        invalidate();
        return true;
    }

    private void mark(float x, float y) {
        // Example: x = 150 on a 300 px wide view gives col 5. Points beyond the right or bottom
        // edge give 10 or more and are skipped. A coordinate just below 0 truncates to cell 0.
        int col = (int) (x * GRID / getWidth());
        int row = (int) (y * GRID / getHeight());
        if (col >= 0 && col < GRID && row >= 0 && row < GRID && !mScratched[row * GRID + col]) {
            mScratched[row * GRID + col] = true;
            mScratchedCount++;
        }
    }
}

package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cs.bd.luckydog.core.R;

/**
 * A FrameLayout whose height is its width times the ratio given by the layout's ratio attribute
 * (height / width); without one it measures like a plain FrameLayout.
 */
public class RatioFrameLayout extends FrameLayout {

    private final float mRatio;

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        mRatio = a.getFloat(R.styleable.RatioFrameLayout_ratio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int h = (int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

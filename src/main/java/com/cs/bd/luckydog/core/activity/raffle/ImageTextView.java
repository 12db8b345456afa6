/*
 * A LinearLayout row that shows a leading text, an icon and a trailing text, finding its three
 * children by id once inflation finishes. Each setter makes its child visible before filling it,
 * so a child that starts hidden shows only once content is set for it.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

public class ImageTextView extends LinearLayout {

    /**
     * Every constructor chains into the three-argument one, which adds no setup of its own.
     */
    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView mPreTv;
    private ImageView mIconView;
    private TextView mAfterTv;

    /**
     * The three child fields are resolved only here, so any setter called before inflation
     * completes dereferences a null field.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPreTv = (TextView) findViewById(R.id.tv_pre);
        mIconView = (ImageView) findViewById(R.id.iv_icon);
        mAfterTv = (TextView) findViewById(R.id.tv_after);
    }

    public void setPreText(String pre) {
        mPreTv.setVisibility(VISIBLE);
        mPreTv.setText(pre);
    }

    public void setIcon(@DrawableRes int icon) {
        mIconView.setVisibility(VISIBLE);
        mIconView.setImageResource(icon);
    }

    public void setIconDrawable(Drawable drawable) {
        mIconView.setVisibility(VISIBLE);
        mIconView.setImageDrawable(drawable);
    }

    /**
     * Writes the margins into the icon's existing params object, which must be a
     * MarginLayoutParams; LinearLayout children's params always are.
     */
    public void setIconMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIconView.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
    }

    public void setAfterText(String after) {
        mAfterTv.setVisibility(VISIBLE);
        mAfterTv.setText(after);
    }

    /**
     * Width and height are in pixels, and reassigning the params makes the icon lay out again at
     * the new size.
     */
    public void changeIconSize(int w, int h) {
        ViewGroup.LayoutParams p = mIconView.getLayoutParams();
        p.width = w;
        p.height = h;
        mIconView.setLayoutParams(p);
    }

    /**
     * Sizes are raw pixels, not sp, so callers pass values already scaled to the screen;
     * MainRaffleLayout passes map(48), for example.
     */
    public void changeTxtSize(int size) {
        mPreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mAfterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}

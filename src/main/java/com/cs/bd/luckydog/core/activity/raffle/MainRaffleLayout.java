/*
 * Lays out a scratch-card face by scaling fixed design coordinates, drawn on a 938×955 background,
 * to the view's real size. After the frame's own layout pass, onLayout puts the scratch view over
 * the grid rectangle, places the title row just above it and splits the rectangle into a 2×3 grid
 * of symbol images separated by a scaled padding. placeSymbols fills the six images in row-major
 * order, and setHitTitle puts an icon between two parts of a localized title. Children are
 * resolved in onFinishInflate, which must run before layout or any setter.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.widget.RatioFrameLayout;
import com.cs.bd.luckydog.core.widget.ScratchView;

public class MainRaffleLayout extends RatioFrameLayout {

    public MainRaffleLayout(@NonNull Context context) {
        this(context, null);
    }

    public MainRaffleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainRaffleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String TAG = "MainRaffleLayout";

    /**
     * GRID_COUNT must equal GRID_ROW × GRID_COL, because onLayout indexes the image array as r *
     * GRID_COL + c.
     */
    public static final int GRID_COUNT = 6;
    public static final int GRID_ROW = 2;
    public static final int GRID_COL = 3;

    public static final int TITLE_ICON_SIZE = 52;
    public static final int TITLE_TXT_SIZE = 48;

    private ImageView[] imageViews = new ImageView[GRID_COUNT];
    private ImageTextView mMatchTxtView;
    private ScratchView mScratchView;

    /**
     * All the GRID_ and TITLE_ constants below are measured in this design space.
     */
    private static final int BG_W = 938;
    private static final int BG_H = 955;

    // Scales a length from the design background width to the actual width
    private int map(float designV) {
        // Only the width ratio is used, so vertical lengths such as TITLE_H also scale with width;
        // at a width of 469 px, map(100) = 100 / 938 × 469 = 50.
        int w = getWidth();
        return (int) (designV / BG_W * w);
    }

    private static final int GRID_START_X = 41;
    private static final int GRID_START_Y = 160;

    private static final int GRID_END_X = 898;
    private static final int GRID_END_Y = 913;

    private static final int GRID_PADDING = 16;

    private static final int TITLE_H = 100;

    /**
     * mapXY returns this one reused Point, so a caller must copy x and y before calling it again,
     * as onLayout does with p1.
     */
    private final Point mPoint = new Point();

    /**
     * X and y scale separately by the width and height ratios, so a layout with a different aspect
     * ratio stretches the grid rather than cropping it.
     */
    private Point mapXY(float designX, float designY) {
        int w = getWidth();
        int h = getHeight();
        mPoint.set((int) (designX / BG_W * w), (int) (designY / BG_H * h));
        return mPoint;
    }

    public void clearViews() {
        int count = getChildCount();
        // Walking backwards keeps removals from shifting the children not yet visited; the title
        // view is the only child kept.
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mMatchTxtView) {
                removeView(child);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mMatchTxtView = (ImageTextView) findViewById(R.id.textView_raffle_main_match);
        imageViews[0] = (ImageView) findViewById(R.id.iv_1);
        imageViews[1] = (ImageView) findViewById(R.id.iv_2);
        imageViews[2] = (ImageView) findViewById(R.id.iv_3);
        imageViews[3] = (ImageView) findViewById(R.id.iv_4);
        imageViews[4] = (ImageView) findViewById(R.id.iv_5);
        imageViews[5] = (ImageView) findViewById(R.id.iv_6);
        mScratchView = (ScratchView) findViewById(R.id.sv_top);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame's own layout runs first, and the explicit layout calls below then override the
        // positions of these children.
        super.onLayout(changed, left, top, right, bottom);

        // At 469 px wide and 955 px high, (41, 160) maps to startX = 20 (20.5 truncated) and
        // startY = 160.
        Point p1 = mapXY(GRID_START_X, GRID_START_Y);
        int startX = p1.x;
        int startY = p1.y;
        Point p2 = mapXY(GRID_END_X, GRID_END_Y);
        int endX = p2.x;
        int endY = p2.y;

        mScratchView.layout(startX, startY, endX, endY);
        int padding = map(GRID_PADDING);
        int titleH = map(TITLE_H);
        mMatchTxtView.getLayoutParams().height = titleH;
        // The title fills a band titleH tall whose bottom edge sits one padding above the grid's
        // top.
        mMatchTxtView.layout(startX, startY - padding - titleH, endX, startY - padding);
        mMatchTxtView.changeTxtSize(map(TITLE_TXT_SIZE)); // 48是文字的设计稿上尺寸
        mMatchTxtView.changeIconSize(map(TITLE_ICON_SIZE), map(TITLE_ICON_SIZE)); // 52是图标的设计稿上尺寸

        // At design scale, availableW = 857 − 2 × 16 = 825, so itemW = 275; availableH = 753 − 16
        // = 737, so itemH = 368, and the one pixel lost to integer division stays empty at the
        // bottom.
        final int availableW = endX - startX - padding * (GRID_COL - 1);
        final int itemW = availableW / GRID_COL;
        final int availableH = endY - startY - padding * (GRID_ROW - 1);
        final int itemH = availableH / GRID_ROW;

        int curY = startY;
        for (int r = 0; r < GRID_ROW; r++) {
            int curX = startX;
            for (int c = 0; c < GRID_COL; c++) {
                // Row-major index: r = 1, c = 2 gives image 5.
                int index = r * GRID_COL + c;
                imageViews[index].layout(curX, curY, curX + itemW, curY + itemH);

                curX = curX + itemW + padding;
            }

            curY = curY + itemH + padding;
        }
    }

    public ScratchView getScratchView(){
        return mScratchView;
    }

    /**
     * Needs at least six resources; value i goes to row i / 3, column i % 3, and fewer values
     * throw an index error.
     */
    public void placeSymbols(@DrawableRes @Size(GRID_COUNT)int... imgResArr) {
        for (int i = 0; i < GRID_COUNT; i++) {
            ImageView iv = imageViews[i];
            iv.setImageResource(imgResArr[i]);
        }
    }

    public void setHitTitle(@DrawableRes int icon) {
        String matchFormat =getContext().getString(R.string.luckydog_raffle_main_title_format);
        // The format must contain a star with text after it, because split drops a trailing empty
        // part and arr[1] would not exist.
        String[] arr = matchFormat.split("★");

        mMatchTxtView.setPreText(arr[0]);
        mMatchTxtView.setIcon(icon);
        mMatchTxtView.setAfterText(arr[1]);
    }

}

/*
 * Keeps a row of picture thumbnails with an add view as the last child, holding up to four chosen
 * image files. The add view is inflated in onFinishInflate and attached by a posted task,
 * addPicture inserts each thumbnail just before it, and each thumbnail's delete button removes
 * both its view and its file. onViewAdded and onViewRemoved hide the add view once four thumbnails
 * plus it are children and show it again after a removal. Thumbnails are square, a quarter of the
 * measured inner width, and drawing them is left to the loader given to setImageLoader.
 */
package com.cs.bd.luckydog.core.activity.feedback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

import flow.frame.util.callback.ParamsCallback;
import flow.frame.util.callback.SimpleParamsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgFlowLayout extends LinearLayout {

    /**
     * Both the picture limit shown in the count text and the number of thumbnails that share the
     * row's width.
     */
    private static final int ROW_IMAGE_COUNT = 4;

    /**
     * Holds files in the order they were added; getPictureList hands out a copy so callers cannot
     * change this list.
     */
    List<File> mImgList = new ArrayList<>();
    View mSelectView;
    TextView mPicCountTv;

    private LayoutInflater mInflater;
    /**
     * Set only in onMeasure, so square params taken before the first measure are 0 by 0.
     */
    private int mPerViewWidth;
    private ParamsCallback<ImageView, File> mImageLoader;

    public ImgFlowLayout(Context context) {
        this(context, null);
    }

    public ImgFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgFlowLayout(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(getContext());
    }

    final ViewGroup.LayoutParams getSquareParams() {
        return new ViewGroup.LayoutParams(mPerViewWidth, mPerViewWidth);
    }


    private void loadDataToView(final View view, final File file) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
        SimpleParamsCallback.call(mImageLoader, imageView, file);
        view.findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
                // Removes the first equal File; the count text then shows, for example, 2/4 after
                // deleting one of three.
                mImgList.remove(file);
                mPicCountTv.setText(mImgList.size() + "/" + ROW_IMAGE_COUNT);
            }
        });
    }

    public void setImageLoader(ParamsCallback<ImageView, File> imageLoader) {
        this.mImageLoader = imageLoader;
    }

    /**
     * 添加图片，插在选择按钮之前
     */
    public void addPicture(File file) {
        // A null file is ignored, adding neither view nor list entry.
        if (file == null) {
            return;
        }
        View newView = mInflater.inflate(R.layout.layout_picture_item, this, false);
        loadDataToView(newView, file);

        int index;
        // Before the posted task has attached the add view there are no children, so the picture
        // goes first; afterwards childCount - 1 places it just before the add view.
        if (getChildCount() == 0) {
            index = 0;
        } else {
            index = getChildCount() - 1;
        }
        mImgList.add(file);
        addView(newView, index, getSquareParams());
        mPicCountTv.setText(mImgList.size() + "/" + ROW_IMAGE_COUNT);
    }

    @Nullable
    public File getPicture(int index) {
        // An index outside the list gives null instead of throwing.
        return index >= 0 && index < mImgList.size() ? mImgList.get(index) : null;
    }

    @NonNull
    public List<File> getPictureList() {
        return new ArrayList<>(mImgList);
    }

    public int getPictureSize() {
        return mImgList.size();
    }

    public boolean hasPicture() {
        return mImgList.size() > 0;
    }

    /**
     * 设置选择图片点击监听
     */
    public void setSelectPictureListener(OnClickListener listener) {
        mSelectView.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The add view is attached on a later post, so addPicture and the child-count checks see
        // it only after that task runs.
        mSelectView = mInflater.inflate(R.layout.layout_picture_add, this, false);
        mPicCountTv = (TextView) mSelectView.findViewById(R.id.textView_Opinion_picture_count);
        post(new Runnable() {
            @Override
            public void run() {
                addView(mSelectView);
                mPicCountTv.setText("0/" + ROW_IMAGE_COUNT);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // For example, a 1080 px width with 24 px padding on each side gives 1032 / 4, that is 258
        // px per thumbnail.
        mPerViewWidth = width / ROW_IMAGE_COUNT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Four thumbnails plus the add view make 5 children, so the add view is hidden; a GONE
        // child still counts in getChildCount.
        if (getChildCount() >= ROW_IMAGE_COUNT + 1 && mSelectView.getVisibility() == VISIBLE) {
            // 图片已满，隐藏选择按钮
            mSelectView.setVisibility(GONE);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // After a delete leaves at most 5 children, the hidden add view is shown again so another
        // picture can be chosen.
        if (getChildCount() <= ROW_IMAGE_COUNT + 1 && mSelectView.getVisibility() == GONE) {
            // 显示选择按钮
            mSelectView.setVisibility(VISIBLE);
        }
    }
}

/*
 * ImageView that swaps a null drawable for a placeholder resource once setNull_drawable has set
 * one, so a loader that clears the view shows the placeholder.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加载网络图片的ImageView，图片为空时显示占位图
 */
public class LoadUrlImageView extends ImageView {

    // 占位图资源，0 表示没有
    private int nullDrawable;

    public LoadUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNull_drawable(int drawableRes) {
        nullDrawable = drawableRes;
        // An image already showing is kept; the placeholder is applied at once only to an empty
        // view.
        if (getDrawable() == null) {
            setImageResource(drawableRes);
        }
    }

    // Glide 在加载开始或失败时传入 null，此时换成占位图
    @Override
    public void setImageDrawable(Drawable drawable) {
        // While nullDrawable is still 0, including during the super constructor, null passes
        // through unchanged.
        if (drawable == null && nullDrawable != 0) {
            drawable = getResources().getDrawable(nullDrawable);
        }
        super.setImageDrawable(drawable);
    }
}

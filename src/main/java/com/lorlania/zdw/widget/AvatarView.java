/*
 * Avatar image that loads a URL through Glide, center-cropped and without a fade; empty or failed
 * loads fall back to the placeholder handling of LoadUrlImageView.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * 头像控件
 */
public class AvatarView extends LoadUrlImageView {

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        Glide.with(getContext()).load(url).centerCrop().dontAnimate().into(this);
    }
}

/*
 * Builds on the revealed-goods list for goods still in progress. Rows use their own layout, and
 * after the inherited binding each row also shows the host's avatar. Avatar taps are reported to a
 * separate listener, not as row taps.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.view.View;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.MyGoodsLIstBean;

import java.util.ArrayList;

/**
 * 进行中商品列表：在已揭晓条目的基础上显示主播头像，点击头像交给 OnAvatarClickListener
 */
public class UnderwayAdapter extends AlreadyAdapter {

    private OnAvatarClickListener avatarListener;

    public interface OnAvatarClickListener {
        void onAvatarClick(View avatarView, int position);
    }

    public UnderwayAdapter(Context context, OnItemClickListener listener, ArrayList<MyGoodsLIstBean> goodsList) {
        super(context, listener, goodsList);
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        avatarListener = listener;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the view the holder exposes as hostAvatar, because
        // onBindViewHolder below fills it.
        return R.layout.item_underway;
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, final int position) {
        // Inherited binding runs first, then the avatar is set from the same list entry.
        super.onBindViewHolder(holder, position);
        holder.hostAvatar.setAvatarUrl(goodsList.get(position).getRoom_avatar());
        holder.hostAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps go only to this listener; with none set they are ignored.
                if (avatarListener != null) {
                    avatarListener.onAvatarClick(v, position);
                }
            }
        });
    }
}

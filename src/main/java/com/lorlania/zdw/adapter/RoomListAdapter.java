/*
 * Lists live rooms with one UserBean per cell: cover image, host avatar, nickname and viewer
 * count. Binding fills these from the bean at that position and installs a click handler that
 * passes the view and position to an optional OnItemClickListener. The list is held by reference,
 * so the caller edits it and then notifies the adapter.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import util.ToastUtil;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.widget.AvatarView;

import java.util.ArrayList;

/**
 * 房间列表（两列）
 */
public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomHolder> {

    private Context context;
    private ArrayList<UserBean> userList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RoomListAdapter(Context context, ArrayList<UserBean> userList) {
        this.context = context;
        this.userList = userList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(context).inflate(R.layout.item_room_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomHolder holder, final int position) {
        UserBean user = userList.get(position);
        // The cover loads through ToastUtil.loadImage, while the avatar is handed to AvatarView as
        // a URL.
        ToastUtil.loadImage(context, holder.thumb, user.getThumb());
        holder.avatar.setAvatarUrl(user.getAvatar());
        holder.nick.setText(user.getUser_nicename());
        // The viewer count is shown with the 人 unit, so 37 gives "37人".
        holder.nums.setText(user.getNums() + "人");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set, or after null is set, do nothing.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Caches the four child views of each inflated cell; avatar must be an AvatarView in the
     * layout.
     */
    class RoomHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        AvatarView avatar;
        TextView nick;
        TextView nums;

        RoomHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_room_thumb);
            avatar = itemView.findViewById(R.id.iv_room_avatar);
            nick = itemView.findViewById(R.id.tv_room_nick);
            nums = itemView.findViewById(R.id.tv_room_nums);
        }
    }
}

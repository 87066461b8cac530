/*
 * Lists system messages by title and marks unread ones with a dot. Each bind sets the dot's
 * visibility from the message's read flag and installs a click handler. The handler passes the
 * row, its position and that dot view to an optional listener, which can hide the dot when the
 * message is opened.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.SystemMessageBean;

import java.util.ArrayList;

/**
 * 系统消息列表，未读消息显示红点
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.MessageHolder> {

    private Context context;
    private ArrayList<SystemMessageBean> messages;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ImageView message_redpoint);
    }

    public SystemMessageAdapter(Context context, ArrayList<SystemMessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, final int position) {
        SystemMessageBean message = messages.get(position);
        holder.title.setText(message.getTitle());
        // Only the exact string "0" counts as unread, and any other value hides the dot. Calling
        // equals on the literal "0" means a null flag simply hides the dot.
        holder.redpoint.setVisibility("0".equals(message.getIsread()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dot view is passed so the listener can hide it at once. The adapter
                    // never changes the bean's read flag, so a later rebind shows the dot again
                    // unless the caller updates the bean.
                    listener.onItemClick(v, position, holder.redpoint);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView redpoint;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_message_title);
            redpoint = itemView.findViewById(R.id.iv_message_redpoint);
        }
    }
}

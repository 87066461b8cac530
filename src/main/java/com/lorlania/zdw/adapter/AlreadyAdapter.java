/*
 * Shows the user's goods as rows with a thumbnail, name, host, participation count, and a lucky
 * number where the layout has that field. Subclasses can change the row layout through
 * getLayoutId. GoodsHolder looks up every known view and leaves any view missing from the layout
 * as null, which is why binding checks winnerCode first. Only the codes button is wired: its click
 * passes the button itself, as a popup anchor, and the row position to the listener.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import util.ToastUtil;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.MyGoodsLIstBean;
import com.lorlania.zdw.widget.AvatarView;

import java.util.ArrayList;

/**
 * 已揭晓商品列表，“我的号码”按钮的点击交给监听者（按钮作为弹窗锚点）
 */
public class AlreadyAdapter extends RecyclerView.Adapter<AlreadyAdapter.GoodsHolder> {

    protected Context context;
    protected ArrayList<MyGoodsLIstBean> goodsList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AlreadyAdapter(Context context, OnItemClickListener listener, ArrayList<MyGoodsLIstBean> goodsList) {
        this.context = context;
        this.listener = listener;
        this.goodsList = goodsList;
    }

    /**
     * Overridable so that a different row layout, such as one without the winner code field, can
     * reuse this binding.
     */
    protected int getLayoutId() {
        return R.layout.item_already;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, final int position) {
        MyGoodsLIstBean goods = goodsList.get(position);
        ToastUtil.loadImage(context, holder.thumb, goods.getThumb());
        holder.name.setText(goods.getName());
        // Each label is a fixed Chinese prefix joined to the raw value, e.g. a num of 3 shows as
        // 参与次数：3.
        holder.host.setText("主播：" + goods.getRoom_user());
        holder.num.setText("参与次数：" + goods.getNum());
        // winnerCode is null when the inflated layout has no winner code view.
        if (holder.winnerCode != null) {
            holder.winnerCode.setText("幸运号码：" + goods.getWinner_code());
        }
        holder.codes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the button, not the whole row, so the listener can anchor a popup to it.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    // 已揭晓和进行中两种条目共用，没有的控件为 null
    public class GoodsHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        TextView host;
        TextView num;
        TextView winnerCode;
        AvatarView hostAvatar;
        Button codes;

        GoodsHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_goods_thumb);
            name = itemView.findViewById(R.id.tv_goods_name);
            host = itemView.findViewById(R.id.tv_goods_host);
            num = itemView.findViewById(R.id.tv_goods_num);
            winnerCode = itemView.findViewById(R.id.tv_goods_winner_code);
            hostAvatar = itemView.findViewById(R.id.iv_goods_host_avatar);
            codes = itemView.findViewById(R.id.bt_goods_codes);
        }
    }
}

/*
 * Lists goods with a round selection marker on each row. The adapter remembers the selected
 * position and the marker view from the last tap. On each tap it passes the tapped marker and the
 * previous one to the listener, then records the tapped row as current. Binding draws the filled
 * marker only on selectedPosition, so rows bound later show the current choice.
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
import com.lorlania.zdw.bean.GoodsListBean;

import java.util.ArrayList;

/**
 * 可选商品（两列），记住上次选中的圆圈，第一次选中时传 null
 */
public class OptionalGoodsAdapter extends RecyclerView.Adapter<OptionalGoodsAdapter.GoodsHolder> {

    private Context context;
    private ArrayList<GoodsListBean> goodsList;
    private OnGoodsSelectedListener listener;
    /**
     * The marker ImageView from the most recent tap; it stays null until the first tap, and that
     * null is what the listener receives then.
     */
    private ImageView previousImage;
    /**
     * -1 matches no row, so every marker starts hollow.
     */
    private int selectedPosition = -1;

    public interface OnGoodsSelectedListener {
        void onGoodsSelected(View view, ImageView currentImage, ImageView previousImage, int position);
    }

    public OptionalGoodsAdapter(Context context, ArrayList<GoodsListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    public void setOnGoodsSelectedListener(OnGoodsSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_optional_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(final GoodsHolder holder, final int position) {
        GoodsListBean goods = goodsList.get(position);
        ToastUtil.loadImage(context, holder.thumb, goods.getThumb());
        holder.name.setText(goods.getName());
        // With selectedPosition 3, row 3 gets red_round and every other row gets hollow_round. A
        // tap changes no backgrounds by itself, so redrawing on tap is left to the listener, which
        // receives both markers.
        holder.select.setBackgroundResource(position == selectedPosition ? R.drawable.red_round : R.drawable.hollow_round);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsSelected(v, holder.select, previousImage, position);
                }
                // Updated after the listener call so that the call still sees the previous marker;
                // position is the value fixed when the row was bound.
                previousImage = holder.select;
                selectedPosition = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    class GoodsHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        ImageView select;

        GoodsHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_goods_thumb);
            name = itemView.findViewById(R.id.tv_goods_name);
            select = itemView.findViewById(R.id.iv_goods_select);
        }
    }
}

/*
 * Lists lottery periods, each with a thumbnail and a 第N期 label. The row at selectedPosition gets a
 * different background, and that is the first row by default. A tap first records the new selected
 * index, then calls the selection listener with the tapped view and the view last bound at
 * position 0, then calls the click listener. Either listener may be unset.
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
import com.lorlania.zdw.bean.LuckListBean;

import java.util.ArrayList;

/**
 * 往期画廊，默认选中第一期；点击条目时先通知选中（带上第一条的View），再通知点击
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PeriodHolder> {

    private Context context;
    private ArrayList<LuckListBean> periods;
    private OnItemSelectedListener selectedListener;
    private OnItemClickListener clickListener;
    /**
     * Index of the highlighted row. Only a tap changes it, and the new highlight shows only when
     * rows are bound again.
     */
    private int selectedPosition = 0;
    /**
     * The view most recently bound at position 0, or null until that row has been bound.
     */
    private View firstItemView;

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position, View firstItemView);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public GalleryAdapter(Context context, ArrayList<LuckListBean> periods) {
        this.context = context;
        this.periods = periods;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public PeriodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeriodHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(PeriodHolder holder, final int position) {
        LuckListBean period = periods.get(position);
        if (position == 0) {
            firstItemView = holder.itemView;
        }
        // The background comes from selectedPosition at bind time. A tap does not rebind anything,
        // so the old highlight stays until the adapter is notified.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.drawable.bg_horzontal2 : R.drawable.bg_horzontal1);
        ToastUtil.loadImage(context, holder.thumb, period.getThumb());
        // For example, a period value of 12 shows as 第12期.
        holder.periods.setText("第" + period.getPeriods() + "期");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the listeners run, so a listener that refreshes
                // the list sees the new highlight.
                selectedPosition = position;
                if (selectedListener != null) {
                    selectedListener.onItemSelected(v, position, firstItemView);
                }
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    class PeriodHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView periods;

        PeriodHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_gallery_thumb);
            periods = itemView.findViewById(R.id.tv_gallery_periods);
        }
    }
}

/*
 * Shows logistics entries one row per bean, each row holding the entry's time and its text. The
 * holder finds both TextViews once when a row is inflated, and binding only sets their text, so
 * rows carry no click handling or other state.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.LogisticsBean;

import java.util.ArrayList;

/**
 * 物流信息列表
 */
public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.LogisticsHolder> {

    private Context context;
    private ArrayList<LogisticsBean> logisticsList;

    public LogisticsAdapter(Context context, ArrayList<LogisticsBean> logisticsList) {
        this.context = context;
        this.logisticsList = logisticsList;
    }

    @Override
    public LogisticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogisticsHolder(LayoutInflater.from(context).inflate(R.layout.item_logistics, parent, false));
    }

    @Override
    public void onBindViewHolder(LogisticsHolder holder, int position) {
        LogisticsBean logistics = logisticsList.get(position);
        holder.time.setText(logistics.getTime());
        holder.context.setText(logistics.getContext());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly; an empty list shows no rows.
        return logisticsList.size();
    }

    class LogisticsHolder extends RecyclerView.ViewHolder {
        TextView time;
        /**
         * A TextView for the entry text. Inside the holder this name hides the adapter's Context
         * field of the same name.
         */
        TextView context;

        LogisticsHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_logistics_time);
            context = itemView.findViewById(R.id.tv_logistics_context);
        }
    }
}

/*
 * Shows a list of records in a RecyclerView, one row per entry, with an action button whose text,
 * background and clickability follow the entry's status. onCreateViewHolder and onBindViewHolder
 * delegate to inflateHolder and fillHolder, which always use a single row layout and holder type.
 * fillHolder fills the row from the entry and wires the button to the constructor's listener,
 * passing it the row's status and position.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import util.DateUtil;
import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.MyGoodsLIstBean;
import com.lorlania.zdw.ui.DrawableIdTable;

import java.util.ArrayList;

public class LuckRecordAdapter extends RecyclerView.Adapter {
    private ArrayList<MyGoodsLIstBean> records = new ArrayList<>();
    private Context context;
    private OnRecordClickListener listener;
    /**
     * Scratch value overwritten on every fillHolder call, so it only ever holds the status of the
     * most recently bound row.
     */
    private String status;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because inflateHolder only ever creates MyViewHolder, whatever viewType
        // is.
        fillHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public interface OnRecordClickListener {
        void onRecordClick(View v, String status,int pos);
    }

    /**
     * The records list is kept, not copied, and is read on every bind and count. listener is
     * called on each button click, so it must be non-null by then.
     */
    public LuckRecordAdapter(Context context, OnRecordClickListener listener, ArrayList<MyGoodsLIstBean> records) {
        this.context = context;
        this.listener = listener;
        this.records = records;
    }

    public MyViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lucky_record, parent, false));
    }

    public void fillHolder(MyViewHolder holder, final int position) {
        MyGoodsLIstBean bean = records.get(position);
        ToastUtil.loadImage(context, holder.unberway_icon, bean.getThumb());
        holder.tv_title.setText(bean.getName());
        holder.manage_name.setText("主播：" + bean.getRoom_user());
        // room_experience must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        int rank = Integer.parseInt(bean.getRoom_experience());
        // Ranks map to the table index one below them, with 0 also mapped to index 0. For example,
        // rank 3 uses index 2, and ranks 0 and 1 both use index 0.
        holder.manage_rank.setImageResource(DrawableIdTable.drawableIds[rank == 0 ? 0 : rank - 1]);
        holder.largess_number.setText(bean.getNum());
        holder.announce_time.setText(DateUtil.formatTime(bean.getLottery_time()));

        holder.luck_code.setText(bean.getWinner_code());
        String str = bean.getStatus();
        // A switch on a null String throws NullPointerException. For any value other than "1" to
        // "5", the button keeps the text and background from its last binding, and the click
        // reports that value.
        switch (str) {
            // Statuses 1 and 2 produce the same address button, made clickable with the yellow
            // background.
            case "1":
                status = "1";
                holder.my_code.setText("填写地址");
                holder.my_code.setClickable(true);
                holder.my_code.setBackgroundResource(R.drawable.yellow_radius_rectangle);
                break;
            case "2":
                status = "2";
                holder.my_code.setText("填写地址");
                holder.my_code.setClickable(true);
                holder.my_code.setBackgroundResource(R.drawable.yellow_radius_rectangle);
                break;
            // Statuses 3 and 5 get a grey background and setClickable(false); status 4 gets
            // setClickable(true) and the yellow background.
            case "3":
                status = "3";
                holder.my_code.setText("待发货");
                holder.my_code.setClickable(false);
                holder.my_code.setBackgroundColor(Color.GRAY);
                break;
            case "4":
                status = "4";
                holder.my_code.setText("确认收货");
                holder.my_code.setClickable(true);
                holder.my_code.setBackgroundResource(R.drawable.yellow_radius_rectangle);
                break;
            case "5":
                status = "5";
                holder.my_code.setText("已收货");
                holder.my_code.setClickable(false);
                holder.my_code.setBackgroundColor(Color.GRAY);
                break;
            default:
                status = str;
                break;
        }
        // Logs the raw status of every bound row.
        AppContext.logDebug("幸运记录状态", str);

        // status of this row, not of the last bound row
        final String rowStatus = status;
        holder.my_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the button view, this row's captured status and the position as it was at
                // bind time.
                listener.onRecordClick(view,rowStatus,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the records list size.
        return records.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.my_code)
        Button my_code;
        @InjectView(R.id.tv_title)
        TextView tv_title;
        @InjectView(R.id.manage_name)
        TextView manage_name;
        @InjectView(R.id.largess_number)
        TextView largess_number;
        @InjectView(R.id.announce_time)
        TextView announce_time;
        @InjectView(R.id.manage_rank)
        ImageView manage_rank;
        @InjectView(R.id.unberway_icon)
        ImageView unberway_icon;
        @InjectView(R.id.luck_code)
        TextView luck_code;

        public MyViewHolder(View convertView) {
            super(convertView);
            ButterKnife.inject(this, convertView);
        }
    }
}

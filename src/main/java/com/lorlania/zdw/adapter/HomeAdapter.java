/*
 * Lists revealed rooms in a grid and adds a load-more footer as the final row. The footer is not
 * stored in the list: getItemCount adds one row, and getItemViewType marks the index equal to the
 * list size as the footer. Under a GridLayoutManager the footer spans the full width and rooms
 * take one cell each. Footer taps call the LoadMoreListener, and room taps go to the optional
 * OnItemClickListener with the row position.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import listener.LoadMoreListener;

import util.ToastUtil;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.LuckListBean;

import java.util.ArrayList;

/**
 * 揭晓房间列表（两列），最后一行是占满整行的“加载更多”行，点击时交给 LoadMoreListener
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private ArrayList<LuckListBean> luckList;
    private LoadMoreListener loadMoreListener;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public HomeAdapter(Context context, ArrayList<LuckListBean> luckList, LoadMoreListener loadMoreListener) {
        this.context = context;
        this.luckList = luckList;
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Without a GridLayoutManager no lookup is installed, and the footer is laid out like any
        // room row.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 2 spans and 5 rooms, positions 0 to 4 take one span each and position
                    // 5, the footer, takes both, so it sits on a row of its own.
                    return getItemViewType(position) == TYPE_FOOTER ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only index luckList.size() is the footer. With an empty list, position 0 is the footer
        // and the only row.
        return position == luckList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer binds no data, so an anonymous holder just wraps the inflated view.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_footer, parent, false)) {
            };
        }
        return new RoomHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the constructor must receive a non-null
                    // LoadMoreListener.
                    loadMoreListener.onLoadMore();
                }
            });
            return;
        }
        RoomHolder roomHolder = (RoomHolder) holder;
        // Positions that reach here are below luckList.size(), because the footer position
        // returned above.
        LuckListBean room = luckList.get(position);
        ToastUtil.loadImage(context, roomHolder.thumb, room.getThumb());
        roomHolder.name.setText(room.getName());
        // Periods show as 第N期, so 12 gives "第12期".
        roomHolder.periods.setText("第" + room.getPeriods() + "期");
        roomHolder.winner.setText("得主:" + room.getUser_nicename());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnItemClickListener gives a listener, room taps are ignored.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so 10 rooms give 11 rows.
        return luckList.size() + 1;
    }

    /**
     * Looks up the four child views once per inflated row instead of on every bind.
     */
    class RoomHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        TextView periods;
        TextView winner;

        RoomHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_home_thumb);
            name = itemView.findViewById(R.id.tv_home_name);
            periods = itemView.findViewById(R.id.tv_home_periods);
            winner = itemView.findViewById(R.id.tv_home_winner);
        }
    }
}

/*
 * Feeds a RecyclerView ranking list from a list of entries, giving the first three positions their
 * own layouts and every later position a common numbered row. getItemViewType turns a position
 * into one of four types, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then recomputes the type from the position to cast the holder and fill it from
 * the entry. The list passed to the constructor is the one read on every bind and count, so
 * changes to it show once the adapter is notified.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import util.ToastUtil;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.LuckListInforBean;
import com.lorlania.zdw.widget.AvatarView;

import java.util.ArrayList;

/**
 * 排行榜列表
 */
public class LuckRankingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument; a null argument would make
     * getItemCount throw.
     */
    private ArrayList<LuckListInforBean> beans = new ArrayList<>();
    /**
     * Shown only in the first-place row, and only when its entry's status is 1.
     */
    private String goodsName;

    public LuckRankingListAdapter(Context context, String goodsName, ArrayList<LuckListInforBean> beans) {
        this.context = context;
        this.beans = beans;
        this.goodsName = goodsName;
    }

    /**
     * Positions 0, 1 and 2 map to types 0, 1 and 2, and any later position maps to 3, so position
     * 7 gets type 3. The type depends only on the position, never on the entry.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        switch (position) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            default:
                type = 3;
                break;
        }
        return type;
    }

    private OnRankingClickListener listener;

    public interface OnRankingClickListener {
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnRankingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder class chosen for a type must match the cast that onBindViewHolder makes for
        // the same type.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new OneHolder(LayoutInflater.from(context).inflate(R.layout.item_luckranking_list_one, parent, false));
                break;
            case 1:
                holder = new TwoHolder(LayoutInflater.from(context).inflate(R.layout.item_luckranking_list_two, parent, false));
                break;
            case 2:
                holder = new ThreeHolder(LayoutInflater.from(context).inflate(R.layout.item_luckranking_list_three, parent, false));
                break;
            case 3:
                holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ranking_list, parent, false));
                break;
            // getItemViewType never returns a type outside 0 to 3, but any such type would fall
            // back to the numbered row instead of leaving holder null.
            default:
                holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ranking_list, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position must be below getItemCount, or get throws.
        LuckListInforBean bean = beans.get(position);
        // Builds the styled line used by the second- and third-place rows and by the first-place
        // row when its status is not 1. The line is the nickname, a black " 参与 " span, then the
        // count followed by "次".
        Spanned name_number = Html.fromHtml(
                bean.getUser_nicename()
                        + "<font color='#000'> 参与 </font>"
                        + bean.getNum() + "次");
        String time = bean.getPay_time();
        String ip = bean.getIp();
        // Each cast below holds because this holder was created by onCreateViewHolder for the same
        // type, and both types come from the position.
        switch (getItemViewType(position)) {
            case 0:

                int status = bean.getStatus();
                OneHolder holder1 = (OneHolder) holder;
                // Status 1 shows the ll_text1 block with separate name, count and goods lines. Any
                // other status shows ll_text0 with the combined line and hides the name. Both
                // branches set both visibilities, so a recycled holder never keeps the block left
                // by an earlier bind.
                if (status == 1) {
                    holder1.ll_text1.setVisibility(View.VISIBLE);
                    holder1.ll_text0.setVisibility(View.GONE);
                    holder1.tv_name_one.setVisibility(View.VISIBLE);
                    holder1.tv_name_one.setText(bean.getUser_nicename());
                    String number = "<font color='#000'>参与</font>" + bean.getNum() + "次";
                    holder1.tv_number_one.setText(Html.fromHtml(number));

                    String gainedName = "<font color='#000'>打赏 获得:</font>" + "【" + goodsName;
                    holder1.tv_goodsname_one.setText(Html.fromHtml(gainedName));
                } else {
                    holder1.ll_text0.setVisibility(View.VISIBLE);
                    holder1.ll_text1.setVisibility(View.GONE);
                    holder1.tv_name_one.setVisibility(View.GONE);
                    holder1.tv_number_one0.setText(name_number);
                }
                ToastUtil.loadImage(context, holder1.av_icon_one, bean.getAvatar());
                holder1.tv_time_one.setText(time);
                // The top three rows prefix the IP with "IP:", while the numbered rows from
                // position 3 show it bare.
                holder1.tv_ip_one.setText("IP:" + ip);
                break;
            case 1:
                TwoHolder holder2 = (TwoHolder) holder;
                ToastUtil.loadImage(context, holder2.av_icon_two, bean.getAvatar());
                holder2.tv_number_two.setText(name_number);
                holder2.tv_time_two.setText(time);
                holder2.tv_ip_two.setText("IP:" + ip);
                break;
            case 2:
                ThreeHolder holder3 = (ThreeHolder) holder;
                ToastUtil.loadImage(context, holder3.av_icon_three, bean.getAvatar());
                holder3.tv_number_three.setText(name_number);
                holder3.tv_time_three.setText(time);
                holder3.tv_ip_three.setText("IP:" + ip);
                break;
            case 3:
                MyViewHolder holder4 = (MyViewHolder) holder;

                // The rank is the adapter position plus one, so the fifth row (position 4) shows
                // "5".
                holder4.tiem_position.setText((position + 1) + "");
                ToastUtil.loadImage(context, holder4.av_winner_icon, bean.getAvatar());
                holder4.winner_name.setText(bean.getUser_nicename());
                // Count, time and IP are set as plain values here, unlike the styled text in the
                // top three rows.
                holder4.number.setText(bean.getNum());
                holder4.luck_time.setText(bean.getPay_time());
                holder4.luck_IP.setText(bean.getIp());
                break;
        }
        // Each bind installs a fresh click listener, replacing the one a recycled holder got from
        // its previous bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the entry list's size, so an empty list shows no rows and never reaches
        // onBindViewHolder.
        return beans.size();
    }

    /**
     * Holder for rows at position 3 and beyond. ButterKnife.inject fills its annotated fields from
     * the row view in the constructor, so they are ready before any bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.av_winner_icon)
        ImageView av_winner_icon;
        @InjectView(R.id.red_award)
        ImageView red_award;
        @InjectView(R.id.winner_name)
        TextView winner_name;
        @InjectView(R.id.number)
        TextView number;
        @InjectView(R.id.luck_time)
        TextView luck_time;
        @InjectView(R.id.luck_IP)
        TextView luck_IP;
        @InjectView(R.id.tiem_position)
        TextView tiem_position;

        public MyViewHolder(View convertView) {
            super(convertView);
            ButterKnife.inject(this, convertView);
        }
    }

    /**
     * Holder for position 0. It carries both text blocks plus the extra name and goods views that
     * the status branch uses.
     */
    class OneHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.av_icon_one)
        AvatarView av_icon_one;
        @InjectView(R.id.tv_name_one)
        TextView tv_name_one;
        @InjectView(R.id.tv_number_one)
        TextView tv_number_one;
        @InjectView(R.id.tv_goodsname_one)
        TextView tv_goodsname_one;
        @InjectView(R.id.tv_time_one)
        TextView tv_time_one;
        @InjectView(R.id.tv_ip_one)
        TextView tv_ip_one;
        @InjectView(R.id.ll_text1)
        LinearLayout ll_text1;
        @InjectView(R.id.ll_text0)
        LinearLayout ll_text0;
        @InjectView(R.id.tv_number_one0)
        TextView tv_number_one0;

        public OneHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holder for position 1, with the same four kinds of view as the third-place holder but bound
     * to different ids.
     */
    class TwoHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.av_icon_two)
        AvatarView av_icon_two;
        @InjectView(R.id.tv_number_two)
        TextView tv_number_two;
        @InjectView(R.id.tv_time_two)
        TextView tv_time_two;
        @InjectView(R.id.tv_ip_two)
        TextView tv_ip_two;

        public TwoHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    class ThreeHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.av_icon_three)
        AvatarView av_icon_three;
        @InjectView(R.id.tv_number_three)
        TextView tv_number_three;
        @InjectView(R.id.tv_time_three)
        TextView tv_time_three;
        @InjectView(R.id.tv_ip_three)
        TextView tv_ip_three;

        public ThreeHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}

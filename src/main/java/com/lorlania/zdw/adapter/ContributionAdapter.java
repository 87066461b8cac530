/*
 * Binds ranking entries to list items that each show a contributor's avatar and total. It only
 * displays the list it was given; the caller owns that list and must notify the adapter when it
 * changes.
 */
package com.lorlania.zdw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.RankingListBean;
import com.lorlania.zdw.widget.AvatarView;

import java.util.List;

/**
 * 直播间贡献榜（横向头像列表）
 */
public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.RankHolder> {

    private Context context;
    private List<RankingListBean> rankingList;

    public ContributionAdapter(Context context, List<RankingListBean> rankingList) {
        this.context = context;
        this.rankingList = rankingList;
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate(R.layout.item_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {
        RankingListBean rank = rankingList.get(position);
        // AvatarView loads the picture from the url; the adapter does no image loading itself.
        holder.avatar.setAvatarUrl(rank.getAvatar());
        holder.total.setText(rank.getTotal());
    }

    @Override
    public int getItemCount() {
        return rankingList.size();
    }

    class RankHolder extends RecyclerView.ViewHolder {
        AvatarView avatar;
        TextView total;

        RankHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_contribution_avatar);
            total = itemView.findViewById(R.id.tv_contribution_total);
        }
    }
}

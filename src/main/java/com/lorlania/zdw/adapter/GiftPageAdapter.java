/*
 * Fills one grid page of gifts. Each cell shows a gift's icon, its name, its price in diamonds and
 * an optional corner badge. The list is held by reference, so the grid shows changes only after
 * the caller edits it and notifies the adapter.
 */
package com.lorlania.zdw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import util.ToastUtil;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.GiftBean;

import java.util.List;

/**
 * 礼物一页（GridView）的适配器，getItem 返回 GiftBean
 */
public class GiftPageAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount, getItem and getView all read this one list.
     */
    private List<GiftBean> gifts;

    public GiftPageAdapter(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, which works because every bind below sets all four
        // of its parts again.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_page, parent, false);
        }
        // The price text is getExperience() followed by 钻, so 50 gives "50钻". Badge resource 0
        // clears the background, so a recycled cell drops its old badge, and type 1 is checked
        // before the id test.
        GiftBean gift = gifts.get(position);
        ToastUtil.loadImage(parent.getContext(), (ImageView) view.findViewById(R.id.iv_show_gift_img), gift.getGifticon());
        ((TextView) view.findViewById(R.id.tv_show_gift_name)).setText(gift.getGiftname());
        ((TextView) view.findViewById(R.id.tv_show_gift_price)).setText(gift.getExperience() + "钻");
        // 连送礼物、id 为 42 的礼物带角标
        view.findViewById(R.id.iv_show_gift_selected).setBackgroundResource(gift.getType() == 1 ? R.drawable.gift_lian
                : gift.getId() == 42 ? R.drawable.gift_baowei : 0);
        return view;
    }
}

/*
 * Binds AddressListBean entries to rows showing the recipient name, mobile, city plus detail, and
 * a default tag when is_default is "1". Rows report taps through OnAddressActionListener. Tapping
 * a row passes its selection image and position, so the listener can mark that row. Tapping the
 * edit text passes only the position. The adapter keeps a reference to the caller's list, so
 * changes to that list appear after the caller notifies the adapter.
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
import com.lorlania.zdw.bean.AddressListBean;

import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressHolder> {

    private Context context;
    private ArrayList<AddressListBean> addresses;
    private OnAddressActionListener listener;

    public interface OnAddressActionListener {
        void onEditAddress(int position);

        void onSelectAddress(ImageView view, int position);
    }

    public AddressListAdapter(Context context, ArrayList<AddressListBean> addresses, OnAddressActionListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final AddressHolder holder, final int position) {
        AddressListBean address = addresses.get(position);
        holder.name.setText(address.getUsername());
        holder.mobile.setText(address.getMobile());
        holder.detail.setText(address.getCity() + " " + address.getDetail());
        // Comparing with "1".equals means a null is_default hides the tag instead of throwing.
        holder.isDefault.setVisibility("1".equals(address.getIs_default()) ? View.VISIBLE : View.GONE);
        // Each bind resets the selection image to the hollow state. Holders are reused, so without
        // this a mark drawn by the listener would carry over to another row.
        holder.select.setBackgroundResource(R.drawable.hollow_round);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets this row's select view so it can change the image directly;
                // the adapter keeps no selected index of its own.
                listener.onSelectAddress(holder.select, position);
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditAddress(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class AddressHolder extends RecyclerView.ViewHolder {
        ImageView select;
        TextView name;
        TextView mobile;
        TextView detail;
        TextView isDefault;
        TextView edit;

        AddressHolder(View itemView) {
            super(itemView);
            select = itemView.findViewById(R.id.iv_address_select);
            name = itemView.findViewById(R.id.tv_address_name);
            mobile = itemView.findViewById(R.id.tv_address_mobile);
            detail = itemView.findViewById(R.id.tv_address_detail);
            isDefault = itemView.findViewById(R.id.tv_address_default);
            edit = itemView.findViewById(R.id.tv_address_edit);
        }
    }
}

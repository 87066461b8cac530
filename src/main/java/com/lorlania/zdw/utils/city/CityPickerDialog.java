/*
 * Dialog listing the names from R.array.cities; tapping one hands that name to the listener and
 * closes the dialog.
 */
package com.lorlania.zdw.utils.city;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorlania.zdw.R;

/**
 * 城市选择对话框
 */
public class CityPickerDialog extends Dialog {

    public CityPickerDialog(Context context, final OnCitySelectedListener listener) {
        super(context);
        setTitle("选择城市");
        final String[] cities = context.getResources().getStringArray(R.array.cities);
        ListView listView = new ListView(context);
        // The adapter is built from the same array the click handler indexes, so a row position
        // maps straight to cities[position].
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onCitySelected(cities[position]);
                // The listener is called first, then the dialog closes.
                dismiss();
            }
        });
        setContentView(listView);
    }
}

/*
 * Dialog that shows a titled list of strings and reports each tap back with the tapped item and a
 * tag the caller chose. setData replaces both the backing items and the strings the adapter
 * displays, in the same order. Because the two stay index-aligned, a tapped position maps straight
 * to its ListDialogData.
 */
package com.garvorio.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
    /**
     * The int tag from the constructor is boxed here and passed back unchanged with every click.
     */
    private Object tag;
    private List<ListDialogData> data = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnListDialogItemClickListener listener;

    public interface ListDialogData {
        String getKey();

        String getValue();
    }

    public interface OnListDialogItemClickListener {
        void onClick(int position, ListDialogData data, Object tag);
    }

    public ListDialog(Context context, String title, int tag) {
        super(context, R.style.sltz_base_dialog);
        this.tag = tag;
        setContentView(R.layout.sltz_base_dialog_list);
        ((TextView) findViewById(R.id.sltz_base_list_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.sltz_base_list);
        adapter = new ArrayAdapter<>(context, R.layout.sltz_base_list_item, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    // Relies on data and the adapter having the same order and size, which setData
                    // maintains.
                    listener.onClick(position, data.get(position), tag);
                }
            }
        });
    }

    /**
     * Keeps the caller's list reference; the adapter receives only each item's value string, so
     * keys are never displayed.
     */
    public void setData(List<ListDialogData> data) {
        this.data = data;
        adapter.clear();
        for (ListDialogData item : data) {
            adapter.add(item.getValue());
        }
    }

    public void setOnListDialogItemClickListener(OnListDialogItemClickListener listener) {
        this.listener = listener;
    }
}

/*
 * setData swaps the word list and refreshes the grid at once. getView keeps each cell's TextView
 * as its tag and restyles it on every call, so the highlight follows the word and not the recycled
 * view.
 */
package com.sytavo.jiaoji.ui.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

import java.util.ArrayList;

/**
 * Grid of recommended label words for one category. Words the user already has (currentLabels,
 * may be null) are highlighted. Taps are handled by the grid's item listener.
 */
public class LabelAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private ArrayList<String> data;
    /**
     * Held by reference, so the caller's later additions or removals change the highlight at the
     * next redraw.
     */
    private ArrayList<String> currentLabels;

    public LabelAdapter(Context context, ArrayList<String> currentLabels) {
        listContainer = LayoutInflater.from(context);
        this.currentLabels = currentLabels;
    }

    public void setData(ArrayList<String> words) {
        this.data = words;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.list_item_user_label_add, null);
            label = (TextView) convertView.findViewById(R.id.list_user_label_tx);
            convertView.setTag(label);
        } else {
            label = (TextView) convertView.getTag();
        }
        String word = data.get(position);
        // contains compares with equals, so a word is highlighted only on an exact match, case and
        // spacing included.
        if (currentLabels != null && currentLabels.contains(word)) {
            label.setTextColor(Color.WHITE);
            label.setBackgroundResource(R.drawable.boder_edit_label_have);
        } else {
            // Both branches set the color and background, so a recycled cell never keeps the other
            // state.
            label.setTextColor(0xFF4B4B4B);
            label.setBackgroundResource(R.drawable.boder_edit_label_not_have);
        }
        label.setText(word);
        return convertView;
    }
}

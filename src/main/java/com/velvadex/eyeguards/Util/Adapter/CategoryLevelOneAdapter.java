/*
 * Lists first-level categories as plain text rows, one per entry of the categories list, with item
 * ids parsed from each category's label.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Category;

import java.util.ArrayList;

public class CategoryLevelOneAdapter extends BaseAdapter{

    private ArrayList<Category> categories;
    private Context context;

    public CategoryLevelOneAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Parses label as a decimal long, so a label that is not numeric throws
        // NumberFormatException when the list asks for ids.
        return Long.valueOf(categories.get(position).label);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = View.inflate(context, R.layout.item_choose_category_level_one, null);
        TextView TV_cate_one = view.findViewById(R.id.TV_cate_one);
        TV_cate_one.setText(categories.get(position).key);
        return view;
    }

}

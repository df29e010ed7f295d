/*
 * Lists second-level categories, each row a circular image that Glide loads from imageUrl, beside
 * the category's key. The row count follows the list's size, and ids come from parsing each label
 * as a number.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Category;

import java.util.ArrayList;

public class CategoryLevelTwoAdapter extends BaseAdapter {

    private ArrayList<Category> categories;
    private Context context;

    public CategoryLevelTwoAdapter(Context context, ArrayList<Category> categories) {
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
        // Same rule as the level-one list: a label that is not a decimal long throws
        // NumberFormatException here.
        return Long.valueOf(categories.get(position).label);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = categories.get(position);
        // Inflated anew for each position, so the Glide load below always targets a fresh image
        // view.
        View view = View.inflate(context, R.layout.item_choose_category_level_two, null);
        CircleImageView CIV_cate_level2 = view.findViewById(R.id.CIV_cate_level2);
        TextView TV_cate_level2 = view.findViewById(R.id.TV_cate_level2);
        Glide.with(context)
                .load(category.imageUrl)
                .into(CIV_cate_level2);
        TV_cate_level2.setText(category.key);
        return view;
    }
}

/*
 * Fills a grid of category tiles, at most eight, each showing a Glide-loaded image and a title,
 * and opens GroupCategoryActivity with that Category when a tile is tapped. When the list holds
 * more than eight entries, the eighth cell becomes a 更多 tile that opens CategoryActivity with
 * categoryCode instead. getCount caps the number of cells, and adjustHeight reads that cap. The
 * grid's own height is rewritten from defaultHeight, captured in the constructor, and itemHeight,
 * captured from the first inflated cell.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.CircleImageView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.UI.CategoryActivity;
import com.velvadex.eyeguards.UI.GroupCategoryActivity;
import com.velvadex.eyeguards.model.Category;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Category> categories;
    private GridView gridView;
    private int defaultHeight;
    private int itemHeight;
    /**
     * Sent as the categoryCode extra only when the 更多 tile is tapped; no other cell uses it.
     */
    private String categoryCode;

    public CategoryGridAdapter(Context context, ArrayList<Category> categories, GridView gridView, String categoryCode) {
        this.context = context;
        this.gridView = gridView;
        inflater = LayoutInflater.from(context);
        // Captured once, before adjustHeight ever rewrites the params, so it stays the one-row
        // height that every later resize starts from; the grid must sit in a LinearLayout or this
        // cast throws.
        defaultHeight = ((LinearLayout.LayoutParams) gridView.getLayoutParams()).height;
        this.categories = categories;
        this.categoryCode = categoryCode;
    }

    @Override
    public int getCount() {
        // Example: 5 categories give 5 cells and 8 give 8. Nine or twenty also give 8, and getView
        // turns position 7 into the 更多 tile, so only the first seven categories appear.
        if (categories.size() < 9) {
            return categories.size();
        } else {
            return 8;
        }
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is made on each call, but the tagged one replaces it when a view is
        // recycled.
        CategoryViewHolder viewHolder = new CategoryViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_level_2, null);
            viewHolder.image = convertView.findViewById(R.id.CIV_category_2);
            viewHolder.title = convertView.findViewById(R.id.TV_category_2);
            // Height of one cell image, taken from the inflated layout; the image's parent must be
            // a LinearLayout for this cast. adjustHeight uses it to trim the gap between rows.
            itemHeight = ((LinearLayout.LayoutParams) viewHolder.image.getLayoutParams()).height;
            convertView.setTag(viewHolder);
        } else {
            // Resizing runs only on the recycled-view path, so at least one inflate has already
            // set itemHeight.
            adjustHeight();
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (position < 8) {
            // The last cell stands in for the rest only when more than eight categories exist;
            // with exactly eight, position 7 shows the eighth category.
            if (position == 7 && categories.size() > 8) {
                viewHolder.image.setImageResource(R.drawable.category_more);
                viewHolder.title.setText("更多");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CategoryActivity.class);
                        intent.putExtra("categoryCode", categoryCode);
                        // startActivity from a non-Activity context needs this flag, and context
                        // may be any Context passed to the constructor.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Final so the click listener below can capture this category.
                final Category category = categories.get(position);
                Glide.with(context)
                        .load(category.imageUrl)
                        .into(viewHolder.image);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GroupCategoryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        // The whole Category travels as a Serializable extra under the key
                        // category.
                        bundle.putSerializable("category", category);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                viewHolder.title.setText(category.key);
            }
        }
        return convertView;
    }

    class CategoryViewHolder {
        private CircleImageView image;
        private TextView title;
    }

    private void adjustHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Four columns are assumed: 1 to 4 cells give one row, 5 to 8 give two. getCount() shows
        // at most eight cells, so the three-row height is never reached. Heights are computed as
        // in the photo grids, e.g. 600 - (300 - 200)/2 = 550.
        if (getCount() <= 4) {
            layoutParams.height = defaultHeight;
        } else if (getCount() <= 8) {
            layoutParams.height = defaultHeight * 2 - (defaultHeight - itemHeight)/ 2;
        } else {
            layoutParams.height = defaultHeight * 3 - (defaultHeight - itemHeight);
        }
        gridView.setLayoutParams(layoutParams);
    }
}

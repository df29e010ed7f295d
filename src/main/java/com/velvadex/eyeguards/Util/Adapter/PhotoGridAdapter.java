/*
 * Shows in-memory bitmaps in a grid and grows the grid's own height with the number of images.
 * getView fills each cell and, when it gets a recycled cell, calls adjustHeight. adjustHeight
 * treats the grid's height at construction as one row and uses the first inflated image's height
 * to size two or three rows.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvadex.eyeguards.R;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Bitmap> bitmaps;
    private GridView gridView;
    private int defaultHeight;
    /**
     * Height of one cell image, read from the first inflated photo_item, where the image must sit
     * in a RelativeLayout for the cast to hold.
     */
    private int imageHeight;

    public PhotoGridAdapter(Context context, List<Bitmap> bitmaps, GridView gridView) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.gridView = gridView;
        inflater = LayoutInflater.from(context);
        defaultHeight = ((LinearLayout.LayoutParams) gridView.getLayoutParams()).height;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        PhotoViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_item, null);
            viewHolder = new PhotoViewHolder();
            viewHolder.image = convertView.findViewById(R.id.imageView1);
            //图片默认高度
            imageHeight = ((RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams()).height;
            convertView.setTag(viewHolder);
        } else {
            // Only recycled cells resize the grid, and by then imageHeight has already been set on
            // the inflate path.
            adjustHeight();
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The bitmap's pixel width and height go on the image view's own tag, which is separate
        // from the holder stored on convertView.
        int[] widthAndHeight = new int[]{bitmaps.get(position).getWidth(), bitmaps.get(position).getHeight()};
        viewHolder.image.setTag(widthAndHeight);
        viewHolder.image.setImageBitmap(bitmaps.get(position));
        return convertView;
    }

    class PhotoViewHolder {
        private ImageView image;
    }

    private void adjustHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Fewer than 3 images give one row, 3 to 5 give two rows, and 6 or more give three, as in
        // a three-column grid. Half the gap between row height and image height is taken off per
        // extra row. Example: defaultHeight 400 and imageHeight 300 give 800 - 50 = 750 for two
        // rows and 1200 - 100 = 1100 for three.
        if (bitmaps.size() < 3) {
            layoutParams.height = defaultHeight;
        } else if (bitmaps.size() < 6) {
            layoutParams.height = defaultHeight * 2 - (defaultHeight - imageHeight)/ 2;
        } else {
            layoutParams.height = defaultHeight * 3 - (defaultHeight - imageHeight);
        }
        gridView.setLayoutParams(layoutParams);
    }
}

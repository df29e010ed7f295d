/*
 * Shows photo thumbnails from URI strings in a grid, loading each with Glide, and opens
 * PhotoViewActivity on the full photoUris list at the tapped position. Cell count and displayed
 * images follow thumbUris only. Recycled cells trigger adjustHeight, which resizes the grid to
 * one, two or three rows from the height captured in the constructor and the image height of the
 * first inflated cell.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.UI.PhotoViewActivity;

import java.util.ArrayList;

public class PhotoUriGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Full-size URIs, passed whole to the viewer. The tapped position is an index into thumbUris,
     * so the two lists must line up entry for entry.
     */
    private ArrayList<String> photoUris;
    private ArrayList<String> thumbUris;
    private GridView gridView;
    private int defaultHeight;
    private int imageHeight;

    public PhotoUriGridAdapter(Context context, ArrayList<String> thumbUris,ArrayList<String> photoUris, GridView gridView) {
        this.context = context;
        this.thumbUris = thumbUris;
        this.photoUris = photoUris;
        this.gridView = gridView;
        inflater = LayoutInflater.from(context);
        // Taken once as the one-row height; the grid's parent must be a LinearLayout for this
        // cast.
        defaultHeight = ((LinearLayout.LayoutParams) gridView.getLayoutParams()).height;
    }

    @Override
    public int getCount() {
        return thumbUris.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbUris.get(position);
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
            // Only recycled cells resize the grid, and imageHeight has already been set by then.
            adjustHeight();
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Resumes any Glide requests paused for this context before the load below is queued.
        Glide.with(context).resumeRequests();

        Glide.with(context)
                .load(thumbUris.get(position))
                .into(viewHolder.image);

        // A new listener is set on each bind, so the captured position always matches the cell's
        // current data.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                intent.putStringArrayListExtra("photoUri", photoUris);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class PhotoViewHolder {
        private ImageView image;
    }

    private void adjustHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Same thresholds and formula as the bitmap grid. Example: 4 thumbnails with defaultHeight
        // 400 and imageHeight 300 give two rows, 2 * 400 - (400 - 300) / 2 = 750.
        if (thumbUris.size() < 3) {
            layoutParams.height = defaultHeight;
        } else if (thumbUris.size() < 6) {
            layoutParams.height = defaultHeight * 2 - (defaultHeight - imageHeight)/ 2;
        } else {
            layoutParams.height = defaultHeight * 3 - (defaultHeight - imageHeight);
        }
        gridView.setLayoutParams(layoutParams);
    }
}

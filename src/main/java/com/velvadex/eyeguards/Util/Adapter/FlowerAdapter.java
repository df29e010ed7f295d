/*
 * Binds Topic rows: the title as name, an image loaded from the date field, and a cover and lock
 * overlay shown only for topics that are not pinned.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Topic;

import java.util.List;

public class FlowerAdapter extends BaseQuickAdapter<Topic,BaseViewHolder> {

    private Context context;

    public FlowerAdapter(int layoutId, List<Topic> data,Context context) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Topic topic) {
        viewHolder.setText(R.id.TV_name,topic.title);
        Glide.with(context).load(topic.date).into((ImageView)viewHolder.getView(R.id.IV_flower));
        // Both overlays switch together and both branches set them, so recycled rows keep no stale
        // overlay.
        if(!topic.pinned){
            viewHolder.setVisible(R.id.IV_cover,true);
            viewHolder.setVisible(R.id.IV_lock,true);
        }else{
            viewHolder.setVisible(R.id.IV_cover,false);
            viewHolder.setVisible(R.id.IV_lock,false);
        }
    }
}

/*
 * Binds each Notice into a row: an image taken from its level field, loaded with Glide, and its
 * author as the name text.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Notice;

import java.util.List;

public class AddtrainAdapter extends BaseQuickAdapter<Notice,BaseViewHolder> {
    private Context context;
    public AddtrainAdapter(int layoutId, List<Notice> data, Context context) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Notice notice) {
        // Loads the image resource id held in notice.level into the row's image view.
        Glide.with(context).load(notice.level).into((ImageView) viewHolder.getView(R.id.IV_addtrain));
        // Each bind sets both views, so recycled rows carry no stale values.
        viewHolder.setText(R.id.TV_name,notice.author);
    }
}

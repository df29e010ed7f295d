/*
 * Renders a sectioned video list with BaseSectionQuickAdapter. Header rows show a title and an
 * optional more button, and item rows are data-binding layouts bound to a VideoInfo and a shared
 * Marker. getItemView inflates each row through DataBindingUtil and stores the binding on the
 * row's tag. VideoViewHolder.getBinding reads the binding back, and convert uses it to bind the
 * row before setting the cover image and the charge or free box.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.Marker;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<SectionItem, SectionAdapter.VideoViewHolder> {

    private Context context;
    /**
     * One instance is shared by every row's binding.
     */
    private Marker viewModel = new Marker();


    public SectionAdapter(int layoutResId, int sectionHeadResId, List data, Context context) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }


    @Override
    protected void convert(VideoViewHolder helper, SectionItem item) {

        final VideoInfo videoInfo = item.t;
        // Null when the item layout is not a data-binding layout, and the setVariable calls below
        // need it, so item layouts must be binding layouts.
        final ViewDataBinding binding = helper.getBinding();

        // bind the layout variables by their generated ids
        binding.setVariable(6, videoInfo);
        binding.setVariable(4, viewModel);

        // Applies the bound values within this bind rather than on the next frame, so a recycled
        // row does not keep the previous item's values.
        binding.executePendingBindings();

        // Taps on the card are delivered through the adapter's child-click listener.
        helper.addOnClickListener(R.id.CV_video_item);
        if (!TextUtils.isEmpty(videoInfo.coverUrl)) {
            // The thumbnail at a tenth of full size shows until the full bitmap arrives; no load
            // is started when coverUrl is null or empty.
            Glide.with(context)
                    .load(videoInfo.coverUrl)
                    .asBitmap()
                    .thumbnail(0.1f)
                    .into((ImageView) helper.getView(R.id.IV_video));
        }

        CheckBox CB_video = helper.getView(R.id.CB_video);
        // A couldPlay of "0" checks the box and shows the charge label; any other value shows the
        // free label. A null couldPlay throws here.
        if (videoInfo.couldPlay.equals("0")) {
            CB_video.setChecked(true);
            CB_video.setText(context.getString(R.string.charge));
        } else {
            CB_video.setChecked(false);
            CB_video.setText(context.getString(R.string.free));
        }
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        // Layouts without a binding fall back to the library's normal inflation.
        if (binding == null) {
            return super.getItemView(layoutResId, parent);
        }
        View view = binding.getRoot();
        view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        return view;
    }

    @Override
    protected void convertHead(VideoViewHolder helper, SectionItem item) {
        helper.setText(R.id.header, item.header);
        // The more button shows only for expanded sections and carries the section title as its
        // tag for the click handler.
        helper.setVisible(R.id.more, item.isExpanded());
        helper.setTag(R.id.more, item.getTitle());
        helper.addOnClickListener(R.id.more);
    }

    public class VideoViewHolder extends BaseViewHolder{

        public VideoViewHolder(View itemView) {
            super(itemView);
        }

        public ViewDataBinding getBinding() {
            //for DataBinding
            return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
        }
    }


}

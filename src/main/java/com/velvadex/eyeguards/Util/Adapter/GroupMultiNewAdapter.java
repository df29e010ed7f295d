/*
 * Binds a group feed of category rows and single-image post rows. For a post, convert writes the
 * nickname, reply count and title, then either loads the first image or hides the image area.
 * Category rows get a CategoryGridAdapter tied to the groupKey from the constructor.
 */
package com.velvadex.eyeguards.Util.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvadex.eyeguards.GeekGridView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.model.FeedItem;
import com.velvadex.eyeguards.model.GroupPost;

import java.util.List;

public class GroupMultiNewAdapter extends BaseMultiItemQuickAdapter<FeedItem, BaseViewHolder> {

    private Context context;
    /**
     * Forwarded unchanged to each CategoryGridAdapter built for a category row.
     */
    private String groupKey;


    public GroupMultiNewAdapter(Context context, List data, String groupKey) {
        super(data);
        addItemType(FeedItem.TYPE_CATEGORY, R.layout.item_category);
        addItemType(FeedItem.TYPE_POST, R.layout.item_group_multi_new);

        this.context = context;
        this.groupKey = groupKey;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedItem item) {
        switch (helper.getItemViewType()){
            case FeedItem.TYPE_POST:
                GroupPost group =  item.getPost();
                helper.addOnClickListener(R.id.CV_group);
                helper.setText(R.id.TV_group_nickname, group.nickname);
                helper.setText(R.id.TV_group_comment, group.commentCount + "回复");
                // The title is shown as given here, with no fallback to the summary when it is
                // empty.
                helper.setText(R.id.TV_group_title, group.title);
                // The post's title is stored on the image view under the imageid key. Because it
                // is set on every bind, the tag always matches the post now in the row.
                helper.setTag(R.id.IV_image, R.id.imageid, group.title);
                // An image is loaded only for a non-empty list whose first URL is non-empty.
                // Otherwise the area is hidden and the image view is reset to a fixed drawable, so
                // a reused row drops the last picture.
                if(group.imageUrls.size() > 0 && !TextUtils.isEmpty(group.imageUrls.get(0))){
                    helper.setVisible(R.id.LL_image, true);
                    ImageView imageView = helper.getView(R.id.IV_image);
                    Glide.with(context)
                            .load(group.imageUrls.get(0))
                            .into(imageView);
                }else{
                    helper.setVisible(R.id.LL_image, false);
                    helper.setImageResource(R.id.IV_image, R.drawable.eye_hot);
                }
                break;
            case FeedItem.TYPE_CATEGORY:
                GeekGridView gridView = helper.getView(R.id.GGV_category);
                // An empty category list hides the grid. After this case, control falls into
                // default, which only breaks.
                if(item.getCategories().size() == 0){
                    gridView.setVisibility(View.GONE);
                }else{
                    gridView.setVisibility(View.VISIBLE);
                    CategoryGridAdapter categoryAdapter = new CategoryGridAdapter(this.context, item.getCategories(), gridView, this.groupKey);
                    gridView.setAdapter(categoryAdapter);
                }
            default:break;
        }

    }
}

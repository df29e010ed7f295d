/*
 * Shows one video's title, description and view count, all taken from the arguments bundle. It
 * also offers three actions: share a download page through the UMeng share panel, start a download
 * in DownloadService, or open an invitation page in WebViewActivity. Data flows one way:
 * newInstance stores the bundle, then onCreateView copies its strings into fields and calls
 * initViews. initViews binds the views, fills in the text and sends taps to onClick. The field
 * intent is reused by whichever click last built one.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.DownloadService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class IntroductionFragment extends Fragment implements View.OnClickListener {
    private TextView introductionTitleView;
    private TextView introductionView;
    private TextView viewCountView;
    private LinearLayout viewLayout;
    private LinearLayout shareLayout;
    private View rootView;
    private LinearLayout downloadLayout;
    private ImageView coinFreeImage;
    /**
     * Holds the Intent built by the most recent click; each branch of onClick overwrites it, so it
     * carries nothing from one click to the next.
     */
    private Intent intent;

    /**
     * The bundle set by newInstance; onCreateView reads it without a null check, so the fragment
     * has to be built with a non-null bundle.
     */
    private Bundle arguments;
  //初始化参数
    private String subject = null;
    private String body = null;
    private String times = null;
    private String itemId = null;
    private String orderId = null;
    private String unusedText = null;
    private String defaultCount = "0";

    public IntroductionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; an id with no case falls through the switch and
        // nothing happens.
        switch (view.getId()) {
            //分享
            case R.id.LL_introduction_share:
                UMWeb web = new UMWeb("https://api.sample-app.example/site/download");
                web.setTitle(getString(R.string.tianjiashipinla));//标题
                web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher));  //缩略图
                web.setDescription(getString(R.string.kuailaiba));//描述
                // The panel offers only the three platforms in the display list; the listener
                // reports success or failure with a Toast and ignores start and cancel.
                new ShareAction(getActivity()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                Toast.makeText(getContext(), getString(R.string.share_succ), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // The failure text is the localized fail string plus the
                                // throwable's message; a null message is appended as the text
                                // "null" by string concatenation.
                                Toast.makeText(getContext(), getString(R.string.fail) + t.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                            }
                        }).open();
                break;


            //下载
            case R.id.LL_download:
                // The service gets the order and item ids under "o_id" and "id", the same keys
                // onCreateView read them from; either value is null if the bundle lacked that key.
                intent = new Intent(getActivity(), DownloadService.class);
                intent.setAction("download_video");
                intent.putExtra("o_id", orderId);
                intent.putExtra("id", itemId);
                getActivity().startService(intent);
                break;

            //点击邀请好友
            case R.id.IV_coin_free:
                intent = new Intent(getActivity(), WebViewActivity.class);
                // WebViewActivity receives the page address under "webUrl" and the bar title under
                // "title".
                intent.putExtra("webUrl", "http://docs.sample-site.example/faxian/jiaochen.htm");
                intent.putExtra("title",getString(R.string.yaoqing_title));
                startActivity(intent);
                break;
        }
    }

    //控件初始化
    private void initViews() {
        // rootView must already be inflated before this runs, so it is only called from onCreateView after
        // the inflate.
        introductionTitleView = rootView.findViewById(R.id.TV_introduction_title);
        introductionView = rootView.findViewById(R.id.TV_introduction);
        viewCountView = rootView.findViewById(R.id.TV_view);
        viewLayout = rootView.findViewById(R.id.LL_view);
        shareLayout = rootView.findViewById(R.id.LL_introduction_share);
        downloadLayout = rootView.findViewById(R.id.LL_download);
        coinFreeImage = rootView.findViewById(R.id.IV_coin_free);



        // 加载邀请示例图片
        Glide.with(getContext()).load(R.drawable.video_invite).into(coinFreeImage);


        //视频内容填充
        introductionTitleView.setText(subject);
        // These fields are filled from the arguments in onCreateView before initViews; a missing key leaves
        // the view empty.
        introductionView.setText(body);
        viewCountView.setText(times);


        // viewLayout gets this listener, but onClick has no case for its id, so tapping it does
        // nothing.
        viewLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        coinFreeImage.setOnClickListener(this);
    }

    //传输数据
    public static IntroductionFragment newInstance(Bundle args) {
        IntroductionFragment fragment = new IntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    //页面加载
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_introduction, container, false);
        arguments = getArguments();
        subject = arguments.getString("subject");
        body = arguments.getString("body");
        // The view count is read from the key "c_times", not from a key matching the field name.
        times = arguments.getString("c_times");
        // itemId and orderId go to the download service.
        itemId = arguments.getString("id");
        orderId = arguments.getString("o_id");

        initViews();
        return rootView;
    }


}

/*
 * Shows a swipeable full-size view of the image URIs passed in the "photoUri" extra, one page per
 * entry via ImageFragmentPagerAdapter, opening on the page named by "position".
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.ImageFragmentPagerAdapter;
import com.velvadex.eyeguards.core.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图：左右翻页，"photoUri" 为图片列表，"position" 为起始页
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ArrayList<String> photoUris = getIntent().getStringArrayListExtra("photoUri");
        ViewPager pager = (ViewPager) findViewById(R.id.VP_photo);
        pager.setAdapter(new ImageFragmentPagerAdapter(getSupportFragmentManager(), photoUris));
        // Without a "position" extra the pager opens on the first image (index 0).
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}

package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.model.GroupPost;

/**
 * 帖子详情：显示传入的帖子（extra "group"）
 */
public class QzActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qz);
        GroupPost group = (GroupPost) getIntent().getSerializableExtra("group");
        ((TextView) findViewById(R.id.TV_qz_title)).setText(TextUtils.isEmpty(group.avatar) ? group.summary : group.avatar);
        ((TextView) findViewById(R.id.TV_qz_nickname)).setText(group.groupId);
        ((TextView) findViewById(R.id.TV_qz_time)).setText(group.createTime);
        ((TextView) findViewById(R.id.TV_qz_contnt)).setText(group.content);
    }
}

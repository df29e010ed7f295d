/*
 * Builds a new post for the category from the intent. The user picks up to nine images through the
 * system picker, each decoded into a Bitmap held in photos, and types a title and body. push
 * encodes every photo as Base64 JPEG, joins them with commas and sends all fields in one addBlog
 * request. onResult closes the screen on success or shows the server's message.
 */
package com.velvadex.eyeguards.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.PhotoGridAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.model.Category;
import com.velvadex.eyeguards.util.UriUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖：在分类（extra "category"）下发表标题、正文和至多九张图片
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener, NetHelper.ResultListener {

    private static final int PICK_PHOTO = 1;
    private static final int MAX_PHOTOS = 9;

    /**
     * Must be passed as the "category" extra; its key is shown on screen and its label is sent
     * with the post.
     */
    private Category category;
    private EditText titleInput, contentInput;
    /**
     * Shared with PhotoGridAdapter, so each add here followed by notifyDataSetChanged shows up in
     * the grid; the full Bitmaps stay in memory while the activity lives.
     */
    private ArrayList<Bitmap> photos = new ArrayList<>();
    private PhotoGridAdapter photoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        category = (Category) getIntent().getSerializableExtra("category");
        ((TextView) findViewById(R.id.TV_group_category)).setText(category.key);
        titleInput = (EditText) findViewById(R.id.ET_group_title);
        contentInput = (EditText) findViewById(R.id.ET_group_content);
        GridView photoGrid = (GridView) findViewById(R.id.GV_group_photos);
        photoAdapter = new PhotoGridAdapter(this, photos, photoGrid);
        photoGrid.setAdapter(photoAdapter);
        findViewById(R.id.Btn_group_photo).setOnClickListener(this);
        findViewById(R.id.Btn_group_push).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_group_photo:
                // Once there are nine photos, the button does nothing.
                if (photos.size() < MAX_PHOTOS) {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType("image/*");
                    startActivityForResult(pick, PICK_PHOTO);
                }
                break;
            case R.id.Btn_group_push:
                push();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            // A null from decodeFile, for a file that cannot be decoded, drops the pick.
            Bitmap photo = BitmapFactory.decodeFile(UriUtil.resolveFilePath(this, data.getData()));
            // The limit is checked again here so the list cannot pass nine even if several picks
            // were started.
            if (photo != null && photos.size() < MAX_PHOTOS) {
                photos.add(photo);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void push() {
        String uid = new PreferenceHelper(this).getString("uid");
        // Without a stored uid the login screen opens and nothing is sent.
        if (TextUtils.isEmpty(uid)) {
            startActivity(new Intent(this, PhoneLoginActivity.class));
            return;
        }
        StringBuilder pics = new StringBuilder();
        for (Bitmap photo : photos) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Each photo is re-encoded as JPEG at quality 80, whatever format it was picked in.
            photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            // NO_WRAP keeps each string on one line, and the Base64 alphabet has no comma, so
            // commas split photos cleanly: two photos give "A,B", and none give an empty string.
            pics.append(pics.length() > 0 ? "," : "").append(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "addBlog");
        params.put("a", "addBlog");
        params.put("uid", uid);
        params.put("category", category.label);
        params.put("title", titleInput.getText().toString().trim());
        params.put("content", contentInput.getText().toString().trim());
        params.put("pics", pics.toString());
        new NetHelper(this, this).fetch(params);
    }

    @Override
    public void onResult(String result) {
        // The reply is parsed here rather than through successReply. Null means a network failure,
        // err 0 means the post went through, and any other err shows the server's msg and keeps
        // the form open.
        if (result == null) {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("err") == 0) {
                Toast.makeText(this, getString(R.string.push_succ), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Unparsable JSON is only logged; no toast is shown and the screen stays open.
            e.printStackTrace();
        }
    }
}

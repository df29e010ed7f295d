/*
 * Handles liking a post and opening its group screen. toggleLike flips the post's liked flag and
 * count locally and updates the row's icon and text at once, while sendThumbUp reports the change
 * through a fresh NetHelper with this object as listener. onResult later reads err and requestId
 * from the reply. The user id is read from preferences once in the constructor and reused for
 * every request; when it is empty, the login screen opens instead of a request being sent.
 */
package com.velvadex.eyeguards.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.UI.PhoneLoginActivity;
import com.velvadex.eyeguards.UI.QzActivity;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LikePresenter implements NetHelper.ResultListener{

    private NetHelper requestTask;
    private Context context;

    private PreferenceHelper localStorage;
    private String uid;

    public LikePresenter(Context context){
        this.context = context;
        localStorage = new PreferenceHelper(context);
        uid = localStorage.getString(PreferenceHelper.KEY_UID);
    }


    private boolean liked = false;

    /**
     * thumbUp is "1" to like and "0" to unlike, as passed by toggleLike.
     */
    private void sendThumbUp(String blogId,String thumbUp){
        if(!TextUtils.isEmpty(uid)){
            requestTask = new NetHelper(context, this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("requestId","thumbUpBlog");
            // requestId is echoed back in the reply and picked out in onResult.
            params.put("a","thumbUpBlog");
            params.put("uid",uid);
            params.put("blog_id",blogId);
            params.put("thumb_up",thumbUp);
            requestTask.fetch(params);
        }else{
            Intent intent = new Intent(context, PhoneLoginActivity.class);
            context.startActivity(intent);
        }
    }

    public void openGroup(GroupPost groupPost){

        // The post goes in serialized under the "group" extra; NEW_TASK allows a non-Activity
        // context to start the screen.
        Intent intent = new Intent(context, QzActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("group",groupPost);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * v must be the row holding IV_like and TV_like; a post at likeCount 5 and not liked becomes 6
     * with the red icon, and a second tap returns it to 5 with the grey one.
     */
    public void toggleLike(View v,GroupPost groupPost){
        ImageView likeIV = (ImageView) v.findViewById(R.id.IV_like);
        TextView likeTV = (TextView) v.findViewById(R.id.TV_like);
        if(groupPost.liked){
            liked = false;
            sendThumbUp(groupPost.blogId,"0");
            likeIV.setImageResource(R.drawable.ic_thumb_up_grey_500_24dp);
            likeTV.setText(String.valueOf(--groupPost.likeCount));
            groupPost.liked = false;
        }else{
            liked = true;
            sendThumbUp(groupPost.blogId,"1");
            likeIV.setImageResource(R.drawable.ic_thumb_up_red_400_24dp);
            likeTV.setText(String.valueOf(++groupPost.likeCount));
            groupPost.liked = true;
        }
    }

    /**
     * A reply of {"err":0,"requestId":"thumbUpBlog"} is only logged; optInt yields 0 when err is
     * absent, so that also counts as success. A nonzero err shows the reply's msg as a toast, null
     * content shows net_error, and malformed JSON is only printed.
     */
    @Override
    public void onResult(String content) {
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                final int err = jsonObject.optInt("err");
                String requestId = jsonObject.optString("requestId");
                if(err==0){
                    switch (requestId) {
                        case "thumbUpBlog":
                            System.out.println("给圈子点赞："+jsonObject);
                            break;
                    }
                }else{
                    String msg = jsonObject.optString("msg");
                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(context,context.getString(R.string.net_error),Toast.LENGTH_SHORT).show();
        }

    }
}

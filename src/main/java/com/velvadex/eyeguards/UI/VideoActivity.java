/*
 * Plays one training video, with intro and comment tabs below it. onCreate fills the title and
 * tabs from the launching extras. It then either shows the lock text when could_play is "0", or
 * shows the loading tip and asks the backend for a play key. onResult turns a successful reply
 * into a data source and prepares the player, whose listeners drive the tip view. Tip buttons come
 * back through the TipClickListener methods, and dataSource is kept so a retry can reuse it
 * instead of asking the backend again.
 */
package com.velvadex.eyeguards.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.core.VodPlayer;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayerview.tips.VodTipView;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.DetailTabPagerAdapter;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放页：上方播放器（提示层），下方简介 / 评论两页。
 * Started with action play_video and the video's extras (subject, o_id, could_play, cover_url, id, c_times, body,
 * price, r_price); the key pair and play key come from the backend (a=downloadTraining), o_id is the video id.
 */
public class VideoActivity extends BaseActivity implements NetHelper.ResultListener, VodTipView.TipClickListener {

    /**
     * Created in initPlayer during onCreate, so it is non-null in every later callback, including
     * onPause and onDestroy.
     */
    private VodPlayer player;
    private SurfaceView surfaceView;
    private VodTipView tipView;
    private TextView titleView;
    private TextView lockView;
    private PreferenceHelper prefs;
    /**
     * Stays null until a downloadTraining reply with err 0 arrives. onRetryPlay uses it to choose
     * between asking the backend again and preparing again.
     */
    private AliyunDataSource dataSource;
    /**
     * Holds the launching extras, or an empty Bundle when there were none, so the getString calls
     * here return null instead of throwing.
     */
    private Bundle args;

    /**
     * The reply comes back to onResult on the main thread, and null there means the request
     * failed. The requestId entry is what lets onResult recognise this reply.
     */
    private void requestPlayKey() {
        NetHelper netHelper = new NetHelper(this, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "downloadTraining");
        params.put("a", "downloadTraining");
        params.put("uid", prefs.getString("uid"));
        params.put("t_id", args.getString("id"));
        netHelper.fetch(params);
    }

    private void initPlayer() {
        player = new VodPlayer(this);
        // Playback starts as soon as the source is prepared. Hiding every tip also clears the
        // loading tip shown before the key request.
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                tipView.hideAllTips();
                player.start();
            }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                tipView.hideLoadingTip();
            }
        });
        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                tipView.showLoadingTip();
            }

            @Override
            public void onLoadEnd() {
                tipView.hideLoadingTip();
            }

            @Override
            public void onLoadProgress(int percent) {
                tipView.showLoadingPercent(percent);
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                tipView.showReplayTip();
            }
        });
        // The error code picks the tip text, and the retry tip replaces the loading one; its
        // button leads to onRetryPlay.
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                tipView.hideLoadingTip();
                tipView.showRetryTip(code, extra, ErrorcodeUtils.getErrorTipDes(code));
            }
        });
        // The player only gets a display once surfaceCreated hands it the holder. Nothing is done
        // when the surface is destroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // 点击画面暂停 / 继续
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only switches between Started and Paused. In any other state, such as
                // preparing or completed, it does nothing.
                if (player.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
                    player.pause();
                } else if (player.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                    player.start();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        prefs = new PreferenceHelper(this);
        args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

        surfaceView = (SurfaceView) findViewById(R.id.SV_video);
        tipView = (VodTipView) findViewById(R.id.VTV_video);
        tipView.setOnTipClickListener(this);
        titleView = (TextView) findViewById(R.id.TV_video_title);
        titleView.setText(args.getString("subject"));
        lockView = (TextView) findViewById(R.id.TV_video_lock);

        ViewPager viewPager = (ViewPager) findViewById(R.id.VP_video);
        // The same extras are handed to the tab adapter, which builds the intro and comment pages
        // from them.
        viewPager.setAdapter(new DetailTabPagerAdapter(getSupportFragmentManager(), args));
        ((TabLayout) findViewById(R.id.TL_video)).setupWithViewPager(viewPager);

        initPlayer();
        // could_play "0": a paid video not bought yet, it stays locked
        if ("0".equals(args.getString("could_play"))) {
            lockView.setText(getString(R.string.video_need_buy, args.getString("price")));
            lockView.setVisibility(View.VISIBLE);
        } else {
            tipView.showLoadingTip();
            requestPlayKey();
        }
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // Replies with any other requestId are ignored.
                if ("downloadTraining".equals(json.optString("requestId"))) {
                    // err 0 means playback is granted. The source combines the extras' o_id with
                    // the reply's app_id, app_secret and app_play_key. Any other err shows the
                    // server's msg in the lock view instead.
                    if (json.optInt("err") == 0) {
                        AliyunDataSource.AliyunDataSourceBuilder builder = new AliyunDataSource.AliyunDataSourceBuilder(this);
                        builder.setVideoId(args.getString("o_id"));
                        builder.setAccessKeyId(json.optString("app_id"));
                        builder.setAccessKeySecret(json.optString("app_secret"));
                        builder.setPlayKey(json.optString("app_play_key"));
                        dataSource = builder.build();
                        player.setDataSource(dataSource);
                        player.prepareAsync();
                    } else {
                        tipView.hideAllTips();
                        lockView.setText(json.optString("msg"));
                        lockView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // A reply that is not JSON is only logged, and the tips are left as they are.
                e.printStackTrace();
            }
        } else {
            // NetHelper delivers null when the request threw or the status was not HTTP 200.
            tipView.hideAllTips();
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onContinuePlay() {
        tipView.hideContinueTip();
        player.start();
    }

    @Override
    public void onStopPlay() {
        tipView.hideContinueTip();
    }

    @Override
    public void onRetryPlay() {
        tipView.hideRetryTip();
        tipView.showLoadingTip();
        // No source means the key request never succeeded, so it is sent again. Otherwise the kept
        // source is set on the player once more and prepared.
        if (dataSource == null) {
            requestPlayKey();
        } else {
            player.release();
            player.setDataSource(dataSource);
            player.prepareAsync();
        }
    }

    @Override
    public void onReplay() {
        tipView.hideReplayTip();
        // The same source is stopped and prepared again, and onPrepared then starts playback.
        player.stop();
        player.prepareAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused. Nothing resumes it on return; the user taps the picture
        // to continue.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // initPlayer always creates a player, so locked videos release one here too.
        player.release();
        super.onDestroy();
    }
}

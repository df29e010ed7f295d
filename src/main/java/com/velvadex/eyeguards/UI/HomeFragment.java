/*
 * Drives the home screen: a circular seek bar from 0 to 255 that dims the window and the screen
 * overlay, and on release sets system brightness; a weather card filled once a location update
 * yields a city; up to four of the user's own trainings; and a paged two-column grid of hot
 * trainings with pull-to-refresh and load-more. Every request goes through NetHelper with this
 * fragment as listener, and onResult branches on the reply's requestId. hotItems is the list
 * object the adapter shows, so each reload resets page to 1 and clears it first. A receiver
 * registered in onCreate and removed in onDestroy reloads the lists on login, logout, video and
 * permission broadcasts, and adds up run time in preferences.
 */
package com.velvadex.eyeguards.UI;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.WindowOverlay;
import com.velvadex.eyeguards.Util.Adapter.HomeTabPagerAdapter;
import com.velvadex.eyeguards.Util.Adapter.SectionAdapter;
import com.velvadex.eyeguards.View.CircleSeekBarStyle1;
import com.velvadex.eyeguards.View.CustomerViewPager;
import com.velvadex.eyeguards.constants.AppConfig;
import com.velvadex.eyeguards.cache.NetHelper;
import com.velvadex.eyeguards.core.PreferenceHelper;
import com.velvadex.eyeguards.d.keyboard.AppLog;
import com.velvadex.eyeguards.d.keyboard.JsonParser;
import com.velvadex.eyeguards.d.keyboard.VideoLauncher;
import com.velvadex.eyeguards.model.SectionItem;
import com.velvadex.eyeguards.model.VideoInfo;
import com.velvadex.eyeguards.utils.location.LocationHelper;
import com.squareup.picasso.Picasso;

import ezy.assist.compat.SettingsCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: a brightness mask seek bar, weather, the user's own trainings and a paged "hot"
 * list. It answers its own network requests in onResult, keyed by requestId.
 */
public class HomeFragment extends Fragment implements CircleSeekBarStyle1.OnCircleSeekBarStyle1ChangeListener,
        NetHelper.ResultListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Reused by most click handlers that start an activity; only the latest intent is kept.
     */
    private Intent intent;
    private PreferenceHelper prefs;
    private CircleSeekBarStyle1 seekBar;
    private TextView weatherText;
    /**
     * Null until the first location update reports a city.
     */
    private String city = null;
    /**
     * Field copy of the stored uid. loadMyTraining depends on it, while loadGroupTraining reads
     * preferences directly.
     */
    private String uid = null;
    private TextView windText;
    private TextView temView;
    private TextView pm25Text;
    private TextView temperatureText;
    private TextView qualityText;
    private TextView trainMoreText;
    private TextView addTrainText;
    private TextView groupMoreText;
    private ImageView weatherIcon;
    private ImageView readButton;
    private ImageView weatherBackgroundIcon;
    private ImageView plantButton;
    private RelativeLayout videoItemOne;
    private RelativeLayout videoItemTwo;
    private RelativeLayout videoItemThree;
    private RelativeLayout videoItemFour;
    private RelativeLayout myTrainNullLayout;
    private CheckBox checkBoxOne;
    private CheckBox checkBoxTwo;
    private CheckBox checkBoxThree;
    private CheckBox checkBoxFour;
    private ImageView videoImageOne;
    private ImageView videoImageTwo;
    private ImageView videoImageThree;
    private ImageView videoImageFour;
    private TextView videoTitleOne;
    private TextView videoTitleTwo;
    private TextView videoTitleThree;
    private TextView videoTitleFour;
    private TextView playCountOne;
    private TextView playCountTwo;
    private TextView playCountThree;
    private TextView playCountFour;
    private CustomerViewPager viewPager;
    private TabLayout tabLayout;
    private View rootView;
    /**
     * Window attributes that initViews and onProgressChanged edit and write back with
     * setAttributes.
     */
    private WindowManager.LayoutParams layoutParams;
    private Window window;
    /**
     * Checked for null before each use.
     */
    private WindowOverlay screenOverlay;
    private LocationHelper locationHelper;
    private View myTrainView;
    private NestedScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView hotRecyclerView;
    private SectionAdapter sectionAdapter;
    /**
     * Weather icon URL from the last weather reply, null until one arrives; the scroll listener
     * loads it into the activity's background icon.
     */
    private String iconUrl;
    /**
     * After each first-page reply this is the same object the adapter displays, so clearing it and
     * notifying empties the grid.
     */
    private List<SectionItem> hotItems = new ArrayList<>();
    /**
     * Last vertical scroll offset, kept so onHiddenChanged can restore the icon state.
     */
    private int scrollY = 0;
    /**
     * Scroll offset in pixels at which the background icon appears; it then fades in over the next
     * 200.
     */
    private int scrollThreshold = 400;
    private int pageSize = 20;
    /**
     * One-based page of the hot list. At 1 a reply replaces the grid, above 1 it appends.
     */
    private int page = 1;

    /**
     * Runs after onCreate has registered the receiver. initViews must find the views before the
     * requests, the dialog and the location callback, since onResult writes straight into those
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new PreferenceHelper(getContext());
        uid = prefs.getString("uid");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        screenOverlay = WindowOverlay.getInstance();
        initViews();
        showWriteSettingsDialog();

        // Request code 1 is the one onRequestPermissionsResult checks. The request is made through
        // the activity.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), perms, 1);
        }
        // Both training lists are requested at once; the weather waits for a city.
        loadMyTraining();
        loadGroupTraining();
        // The city of each fix feeds the weather card.
        locationHelper = new LocationHelper(getContext());
        locationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // loadWeather skips the request when the city is empty or null, so an update
                // without a city leaves the card as it was.
                city = amapLocation.getCity();
                loadWeather();
            }
        });
        // The callback is set before start, so the first update already reaches it.
        locationHelper.start();
        return rootView;
    }

    /**
     * Requests up to 5 own trainings, and only when a uid is stored. Four are shown; the fifth
     * only tells onResult to reveal the "more" link.
     */
    private void loadMyTraining(){
        // With no stored uid nothing is sent, and the own-training card keeps whatever state it
        // already has.
        if (!TextUtils.isEmpty(uid)){
            NetHelper request = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "getMyTraining");
            params.put("a", "getMyTraining");
            params.put("uid", uid);
            params.put("size", "5");
            params.put("page", "1");
            request.fetch(params);
        }
    }

    private void loadGroupTraining(){
        // Reads uid from preferences on each call rather than the field, so a login or logout
        // stored just before is reflected. Without a uid the request simply leaves it out.
        String uid = prefs.getString("uid");
        NetHelper request = new NetHelper(getContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getGroupTraining");
        params.put("a", "getGroupTraining");
        if (!TextUtils.isEmpty(uid)){
            params.put("uid", uid);
        }
        params.put("group", AppConfig.VideoCategory.HOT.key);
        // page and pageSize go with every request. onResult compares the returned item count with
        // pageSize to find the last page.
        params.put("size", String.valueOf(this.pageSize));
        params.put("page", String.valueOf(this.page));
        request.fetch(params);
    }

    /**
     * Asks for the first 10 trainings of category id 0. onResult has no branch for this requestId,
     * so a reply to it only ends the refresh spinner.
     */
    private void loadTrainingByCategory() {
        NetHelper request = new NetHelper(getContext(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", "getTrainingByCategory");
        params.put("a", "getTrainingByCategory");
        params.put("category_id", "0");
        params.put("page", "1");
        params.put("size", "10");
        request.fetch(params);
    }

    private void loadWeather() {
        AppLog.info(HomeFragment.class, getString(R.string.current_city) + city);
        // No request is sent without a city.
        if (!TextUtils.isEmpty(city)) {
            NetHelper request = new NetHelper(getContext(), this);
            HashMap<String, String> params = new HashMap<>();
            params.put("requestId", "getWeather");
            params.put("a", "getWeather");
            params.put("cityname", city);
            request.fetch(params);
        }
    }

    /**
     * Restores the saved mask state on resume. The seek bar and the saved progress use 0 to 255,
     * and the overlay takes a percent: a saved 128 becomes 128 / 255 * 100 = 50.19, truncated to
     * 50.
     */
    private void syncBrightness() {
        if (screenOverlay != null) {
            int savedColor = screenOverlay.getSavedColorFlag(getContext());
            int savedProgress = screenOverlay.getSavedProgress(getContext());
            seekBar.setProgress(savedProgress);
            screenOverlay.setColor(savedColor);
            screenOverlay.setProgress((int) ((float) savedProgress / 255 * 100));
        }
    }

    /**
     * Looks up the four fixed own-training slots inside the included layout; bindVideoItems fills
     * them by index 0 to 3. The check boxes are hidden on this screen.
     */
    private void initVideoItems() {
        videoItemOne = (RelativeLayout) myTrainView.findViewById(R.id.RL_video_item_one);
        videoItemTwo = (RelativeLayout) myTrainView.findViewById(R.id.RL_video_item_two);
        videoItemThree = (RelativeLayout) myTrainView.findViewById(R.id.RL_video_item_three);
        videoItemFour = (RelativeLayout) myTrainView.findViewById(R.id.RL_video_item_four);

        checkBoxOne = (CheckBox) myTrainView.findViewById(R.id.CB_one);
        checkBoxTwo = (CheckBox) myTrainView.findViewById(R.id.CB_two);
        checkBoxThree = (CheckBox) myTrainView.findViewById(R.id.CB_three);
        checkBoxFour = (CheckBox) myTrainView.findViewById(R.id.CB_four);
        checkBoxOne.setVisibility(View.GONE);
        checkBoxTwo.setVisibility(View.GONE);
        checkBoxThree.setVisibility(View.GONE);
        checkBoxFour.setVisibility(View.GONE);

        videoImageOne = (ImageView) myTrainView.findViewById(R.id.IV_one);
        videoImageTwo = (ImageView) myTrainView.findViewById(R.id.IV_two);
        videoImageThree = (ImageView) myTrainView.findViewById(R.id.IV_three);
        videoImageFour = (ImageView) myTrainView.findViewById(R.id.IV_four);

        videoTitleOne = (TextView) myTrainView.findViewById(R.id.TV_video_title_one);
        videoTitleTwo = (TextView) myTrainView.findViewById(R.id.TV_video_title_two);
        videoTitleThree = (TextView) myTrainView.findViewById(R.id.TV_video_title_three);
        videoTitleFour = (TextView) myTrainView.findViewById(R.id.TV_video_title_four);

        playCountOne = (TextView) myTrainView.findViewById(R.id.TV_play_count_one);
        playCountTwo = (TextView) myTrainView.findViewById(R.id.TV_play_count_two);
        playCountThree = (TextView) myTrainView.findViewById(R.id.TV_play_count_three);
        playCountFour = (TextView) myTrainView.findViewById(R.id.TV_play_count_four);

    }

    /**
     * Finds and wires every view, then applies the stored mask level to the seek bar, the window
     * and the overlay.
     */
    private void initViews() {
        seekBar = (CircleSeekBarStyle1) rootView.findViewById(R.id.CSB_home);
        readButton = (ImageView) rootView.findViewById(R.id.btn_read);
        weatherIcon = (ImageView) rootView.findViewById(R.id.IV_weather);
        weatherText = (TextView) rootView.findViewById(R.id.TV_weather);
        temView = (TextView) rootView.findViewById(R.id.TV_tem);
        qualityText = (TextView) rootView.findViewById(R.id.TV_quality);
        pm25Text = (TextView) rootView.findViewById(R.id.TV_pm25);
        temperatureText = (TextView) rootView.findViewById(R.id.TV_temperature);
        windText = (TextView) rootView.findViewById(R.id.TV_wind);
        Button addtrain = (Button) rootView.findViewById(R.id.Btn_add_train);
        myTrainView = rootView.findViewById(R.id.include_mytrain);
        myTrainNullLayout = (RelativeLayout) rootView.findViewById(R.id.RL_mytrain_null);

        hotRecyclerView = (RecyclerView) rootView.findViewById(R.id.RV_hot);
        // The grid sits inside the NestedScrollView, so its own nested scrolling is off and the
        // outer view does the scrolling. The grid has two columns.
        hotRecyclerView.setNestedScrollingEnabled(false);
        hotRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SRL_home);
        // 设置下拉进度的颜色
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // 设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page with an empty list and no footer, so the reply replaces
                // the grid instead of appending to it.
                page = 1;
                hotItems.clear();
                sectionAdapter.removeAllFooterView();
                sectionAdapter.notifyDataSetChanged();
                loadGroupTraining();

                // 发送READ_PHONE_STATE广播
                Intent intent = new Intent();
                // The fragment's own receiver handles this action too: it clears the list again
                // and requests the hot list and, with a uid, the own trainings.
                intent.setAction("com.velvadex.eyeguards.UI.READ_PHONE_STATE");
                getActivity().sendBroadcast(intent);
            }
        });

        plantButton = (ImageView) rootView.findViewById(R.id.IV_plant);
        plantButton.setOnClickListener(this);

        tabLayout = (TabLayout) rootView.findViewById(R.id.TL_home);
        viewPager = (CustomerViewPager) rootView.findViewById(R.id.VP_home);
        final HomeTabPagerAdapter pagerAdapter = new HomeTabPagerAdapter(
                getContext(), getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position reported while scrolling is handed on to CustomerViewPager.
                viewPager.setCurrentPage(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        trainMoreText = (TextView) rootView.findViewById(R.id.TV_train_more);
        groupMoreText = (TextView) rootView.findViewById(R.id.TV_group_more);
        groupMoreText.setOnClickListener(this);
        addTrainText = (TextView) rootView.findViewById(R.id.TV_add);
        addTrainText.setOnClickListener(this);

        // The seek bar runs from 0 to 255, the same range the brightness math below divides by.
        seekBar.setSumProgress(255);
        seekBar.setOnCircleSeekBarStyle1ChangeListener(this);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), ReadActivity.class);
                startActivity(intent);
            }
        });
        addtrain.setOnClickListener(this);

        // -1 counts as no stored value, and the seek bar then starts at 80. The brightness below
        // still uses maskAlpha: for -1, (int)(-1 / 255 * 100) is 0, which gives a full window
        // brightness of 1.0.
        int maskAlpha = prefs.getInt("mask_alpha");
        if (maskAlpha != -1) {
            seekBar.setProgress(maskAlpha);
        } else {
            seekBar.setProgress(80);
        }

        initVideoItems();
        //调节activity屏幕窗口亮度
        window = getActivity().getWindow();
        layoutParams = window.getAttributes();
        // The mask level becomes a percent and is then inverted into window brightness with a
        // floor of 0.05. maskAlpha 200 gives 78, so 0.22; maskAlpha 250 gives 98, and 100 - 98 = 2
        // is under 5, so 0.05.
        int brightness = (int) ((float) maskAlpha / 255 * 100);
        layoutParams.screenBrightness = (100 - brightness) < 5 ? .05f : (float) (100 - brightness) / 100;
        window.setAttributes(layoutParams);
        if (screenOverlay != null) {
            screenOverlay.setProgress(brightness);
        }
        trainMoreText.setOnClickListener(this);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.NSV_home);
        // 监听NestedScrollView滑动事件
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                // 记录当前滑动位置
                scrollY = y;
                // 当滑动距离大于指定值时切换icon可见
                if (y >= scrollThreshold) {
                    // 滑动渐变, 渐变透明度随着滑动距离递增
                    float transY = (float) (y - scrollThreshold) / 200;
                    // The fade runs over 200 px past the threshold: y = 500 gives 0.5 and alpha
                    // 127, and from y = 600 on the value is capped at 1, alpha 255.
                    if (transY > 1) transY = 1;
                    int alpha = (int) (transY * 255);
                    weatherBackgroundIcon.setVisibility(View.VISIBLE);

                    // Glide is called only on the main thread. The icon is loaded again from
                    // iconUrl on every scroll event past the threshold.
                    if (Util.isOnMainThread()) {
                        Glide.with(getContext())
                                .load(iconUrl)
                                .into(weatherBackgroundIcon);
                    }
                    weatherBackgroundIcon.setImageAlpha(alpha);
                } else if (y < scrollThreshold) {
                    // 当滑动距离小于指定值时切换icon不可见
                    weatherBackgroundIcon.setVisibility(View.GONE);
                }
            }
        });

        // This icon lives in the activity's layout, not in rootView. It is assigned after the
        // scroll listener is set, and the listener reads it only once scrolling starts. Tapping it
        // scrolls the page back to the top.
        weatherBackgroundIcon = (ImageView) getActivity().findViewById(R.id.IV_main_weather);
        weatherBackgroundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.scrollTo(0, 0);
            }
        });

        // The adapter receives hotItems itself, and onResult keeps handing it the current list
        // object.
        sectionAdapter = new SectionAdapter(R.layout.item_video, R.layout.item_video_header, hotItems, getContext());

        sectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                switch (viewId) {
                    // The header's more link opens the full hot category under its key and label.
                    case R.id.more:
                        intent = new Intent(getActivity(), VideosActivity.class);
                        intent.putExtra("group", AppConfig.VideoCategory.HOT.key);
                        intent.putExtra("zhName", AppConfig.VideoCategory.HOT.label);
                        startActivity(intent);
                        break;
                    case R.id.CV_video_item:
                        // The position indexes hotItems directly. This holds because the adapter is
                        // given the same list object (see setNewData in onResult).
                        VideoInfo target = hotItems.get(position).t;
                        VideoLauncher.startVideoActivity(getContext(), com.velvadex.eyeguards.UI.VideoActivity.class, target);
                }
            }
        });

        // Load-more calls onLoadMoreRequested when the grid reaches its end.
        sectionAdapter.setOnLoadMoreListener(this, hotRecyclerView);
        hotRecyclerView.setAdapter(sectionAdapter);

    }

    /**
     * Asks for the system write-settings permission only when it is missing. Without it,
     * onProgressChanged leaves window brightness alone and onStopTracking writes no system
     * brightness.
     */
    private void showWriteSettingsDialog() {
        if (!SettingsCompat.canWriteSettings(getContext())) {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.permission_title)
                    .content(R.string.permission_writing_setting)
                    .positiveText(R.string.go_ahead)
                    .negativeText(R.string.disagree)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    // Build.BRAND must equal this lower-case string exactly. On
                                    // that brand a notice is shown instead of the settings screen;
                                    // otherwise the manage screen opens only if the permission is
                                    // still missing when the button is pressed.
                                    if (Build.BRAND.equals("oneplus")) {
                                        Toast.makeText(getContext(), getString(R.string.oneplus), Toast.LENGTH_LONG).show();
                                    } else if (!SettingsCompat.canWriteSettings(getContext())) {
                                        SettingsCompat.manageWriteSettings(getContext());
                                    }
                                    break;
                                case NEGATIVE:
                                    Toast.makeText(getContext(), getString(R.string.permission_later), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Starts VideoActivity with action play_video and the training's fields as string extras.
     * coultPlay is sent as could_play, and c_times is first formatted through the
     * video_ctimes_simple string.
     */
    private void openVideo(final String subject, final String oId, String coultPlay, final String coverUrl, String id, String cTimes, final String body, final String price, final String rPrice) {
        intent = new Intent(getActivity(), VideoActivity.class);
        intent.setAction("play_video");

        // add extras to intent.
        intent.putExtra("subject", subject);
        intent.putExtra("o_id", oId);
        intent.putExtra("could_play", coultPlay);
        intent.putExtra("cover_url", coverUrl);
        intent.putExtra("id", id);
        intent.putExtra("c_times", getString(R.string.video_ctimes_simple, cTimes));
        intent.putExtra("body", body);
        intent.putExtra("price", price);
        intent.putExtra("r_price", rPrice);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 添加自定义广播
        final String LOGIN_ACTION = "com.velvadex.eyeguards.UI.LoginActivity";
        // These action strings must match the cases in onReceive. Field initialisers run before
        // any method, so the receiver passed below already exists.
        final String PERMISSION_ACTION = "com.velvadex.eyeguards.UI.READ_PHONE_STATE";
        final String PLAY_VIDEO_ACTION = "com.velvadex.eyeguards.UI.VideoActivity";
        final String LOGOUT_ACTION = "com.velvadex.eyeguards.UI.PinfoActivity";
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_ACTION);
        filter.addAction(LOGOUT_ACTION);
        filter.addAction(PLAY_VIDEO_ACTION);
        filter.addAction(PERMISSION_ACTION);
        // This action carries no reload; the receiver only updates the run-time totals for it.
        filter.addAction("com.velvadex.eyeguards.Services.AppRuntimeService");
        // Registered on the activity. onDestroy must unregister the same receiver.
        getActivity().registerReceiver(receiver, filter);
        super.onCreate(savedInstanceState);
    }

    // 接收广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.velvadex.eyeguards.UI.LoginActivity":
                    // Re-reads uid into the field, so the loadMyTraining call below now sends a
                    // request.
                    uid = prefs.getString("uid");
                    page = 1;
                    hotItems.clear();
                    sectionAdapter.notifyDataSetChanged();
                    loadGroupTraining();
                    loadMyTraining();
                    break;
                case "com.velvadex.eyeguards.UI.PinfoActivity":
                    // Shows the empty own-training state at once instead of asking the server,
                    // then reloads only the hot list, whose request reads the uid from
                    // preferences.
                    if (myTrainView.getVisibility() == View.VISIBLE) {
                        myTrainView.setVisibility(View.GONE);
                        trainMoreText.setVisibility(View.GONE);
                        addTrainText.setVisibility(View.GONE);
                    }
                    if (myTrainNullLayout.getVisibility() == View.GONE){
                        myTrainNullLayout.setVisibility(View.VISIBLE);
                    }
                    page = 1;
                    hotItems.clear();
                    sectionAdapter.notifyDataSetChanged();
                    loadGroupTraining();
                    break;
                // This fragment sends this action after pull-to-refresh and after a granted
                // permission.
                case "com.velvadex.eyeguards.UI.READ_PHONE_STATE":
                    uid = prefs.getString("uid");
                    page = 1;
                    hotItems.clear();
                    sectionAdapter.notifyDataSetChanged();
                    loadGroupTraining();
                    loadMyTraining();
                    break;
                case "com.velvadex.eyeguards.UI.VideoActivity":
                    page = 1;
                    hotItems.clear();
                    sectionAdapter.notifyDataSetChanged();
                    loadGroupTraining();
                    break;
                case "com.velvadex.eyeguards.Services.AppRuntimeService":
                    // Adds the time since the stored start_time to run_sum and starts the interval
                    // again at now: start_time 1000, now 61000 and run_sum 5000 give run_sum 65000
                    // and start_time 61000. Without moving start_time, the next broadcast would
                    // count the same span again.
                    long nowTime = System.currentTimeMillis();
                    long runSum = prefs.getLong("run_sum") + (nowTime - prefs.getLong("start_time"));
                    prefs.putLong("run_sum", runSum);
                    prefs.putLong("start_time", nowTime);
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Skipping it would leave the receiver bound to the
        // activity.
        getActivity().unregisterReceiver(receiver);
        // Stops location updates, so the callback no longer calls loadWeather once the fragment is
        // gone.
        locationHelper.stop();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 根据滑动位置切换icon可见性
        if (scrollY >= scrollThreshold && weatherBackgroundIcon.getVisibility() == View.GONE) {
            weatherBackgroundIcon.setVisibility(View.VISIBLE);
        } else if (scrollY < scrollThreshold && weatherBackgroundIcon.getVisibility() == View.VISIBLE) {
            weatherBackgroundIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Holds image loads for this context while paused; onResume resumes them.
        Glide.with(getContext()).pauseRequests();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 判断权限请求结果
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshData();
                // 通知页面刷新状态
                Intent intent = new Intent();
                intent.setAction("com.velvadex.eyeguards.UI.READ_PHONE_STATE");
                getActivity().sendBroadcast(intent);
            } else {
                Toast.makeText(getContext(), getString(R.string.permission_disagree_notice), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshData() {
        // Posted so the refresh spinner is set after the layout can show it. The spinner is
        // cleared again at the end of onResult.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 自动下拉刷新
                refreshLayout.setRefreshing(true);
                // 网络请求数据
                page = 1;
                hotItems.clear();
                sectionAdapter.notifyDataSetChanged();
                loadGroupTraining();
                loadMyTraining();
            }
        });
    }

    // 绑定前四个我的训练视频项
    private void bindVideoItems(JSONArray data) {
        // Only indices 0..3 have views. Any further entries are parsed and then ignored by the
        // switch. The items are hidden first, so those left without data do not keep an earlier
        // list's training.
        videoItemOne.setVisibility(View.GONE);
        videoItemTwo.setVisibility(View.GONE);
        videoItemThree.setVisibility(View.GONE);
        videoItemFour.setVisibility(View.GONE);
        // The final locals are captured by each slot's listener, so a slot opens its own entry,
        // and a rebind replaces the listener.
        for (int i = 0; i < data.length(); i++) {
            final JSONObject obj = data.optJSONObject(i);
            final String subject = obj.optString("subject");
            final String cTimes = obj.optString("c_times");
            final String couldPlay = obj.optString("could_play");
            final String coverUrl = obj.optString("cover_url");
            final String oId = obj.optString("o_id");
            final String id = obj.optString("id");
            final String body = obj.optString("body");
            final String price = obj.optString("price");
            final String rPrice = obj.optString("r_price");
            switch (i) {
                case 0:
                    // Off the main thread the cover is not loaded, and the slot keeps its previous
                    // image.
                    if (Util.isOnMainThread()) {
                        Glide.with(getContext())
                                .load(coverUrl)
                                .into(videoImageOne);
                    }
                    videoTitleOne.setText(subject);
                    playCountOne.setText(getString(R.string.video_ctimes, cTimes));
                    videoItemOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openVideo(subject, oId, couldPlay, coverUrl, id, cTimes, body, price, rPrice);
                        }
                    });
                    // Items start out gone and are revealed only once they are filled.
                    if (videoItemOne.getVisibility() == View.GONE) videoItemOne.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (Util.isOnMainThread()) {
                        Glide.with(getContext())
                                .load(coverUrl)
                                .into(videoImageTwo);
                    }
                    videoTitleTwo.setText(subject);
                    playCountTwo.setText(getString(R.string.video_ctimes, cTimes));
                    videoItemTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openVideo(subject, oId, couldPlay, coverUrl, id, cTimes, body, price, rPrice);
                        }
                    });
                    if (videoItemTwo.getVisibility() == View.GONE) videoItemTwo.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (Util.isOnMainThread()) {
                        Glide.with(getContext())
                                .load(coverUrl)
                                .into(videoImageThree);
                    }
                    videoTitleThree.setText(subject);
                    playCountThree.setText(getString(R.string.video_ctimes, cTimes));
                    videoItemThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openVideo(subject, oId, couldPlay, coverUrl, id, cTimes, body, price, rPrice);
                        }
                    });
                    if (videoItemThree.getVisibility() == View.GONE) videoItemThree.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (Util.isOnMainThread()) {
                        Glide.with(getContext())
                                .load(coverUrl)
                                .into(videoImageFour);
                    }
                    videoTitleFour.setText(subject);
                    playCountFour.setText(getString(R.string.video_ctimes, cTimes));
                    videoItemFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openVideo(subject, oId, couldPlay, coverUrl, id, cTimes, body, price, rPrice);
                        }
                    });
                    if (videoItemFour.getVisibility() == View.GONE) videoItemFour.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image loads that onPause held go on again.
        Glide.with(getContext()).resumeRequests();
        // 同步亮度
        syncBrightness();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //调节activity屏幕窗口亮度
        window = getActivity().getWindow();
        // The window and its attributes are fetched again. onProgressChanged edits this
        // layoutParams object and writes it back.
        layoutParams = window.getAttributes();
    }

    @Override
    public void onProgressChanged(CircleSeekBarStyle1 seekBar, int progress, boolean fromUser) {
        // Progress changes not flagged as coming from the user are ignored here.
        if (fromUser) {
            prefs.putInt("mask_alpha", progress);
            // Progress 200 gives 78 and a window brightness of 0.22; progress 255 gives 100, which
            // falls under the floor, so 0.05. The overlay gets the percent even without the write
            // permission.
            int brightness = (int) (((float) progress / 255) * 100);
            if (SettingsCompat.canWriteSettings(getContext())) {
                layoutParams.screenBrightness = (100 - brightness) < 5 ? .05f : (float) (100 - brightness) / 100;
                window.setAttributes(layoutParams);
            }
            if (screenOverlay != null) {
                screenOverlay.setProgress(brightness);
            }
        }
    }

    @Override
    public void onStartTracking(CircleSeekBarStyle1 seekBar) {

    }

    @Override
    public void onStopTracking(CircleSeekBarStyle1 seekBar) {
        // On release the position is saved in the overlay, which syncBrightness later reads back.
        // With the write permission the system brightness is set to the inverse, so progress 80
        // writes 175 and progress 255 writes 0, and notifyChange tells observers of that settings
        // URI.
        int progress = seekBar.getCurrentProgress();
        int brightness = 255 - progress;
        if (screenOverlay != null) {
            screenOverlay.saveProgress(progress, getContext());
        }
        if (SettingsCompat.canWriteSettings(getContext())) {
            Uri uri = Settings.System.getUriFor("screen_brightness");
            ContentResolver cr = getContext().getContentResolver();
            Settings.System.putInt(cr, "screen_brightness", brightness);
            cr.notifyChange(uri, null);
        }
    }


    /**
     * Branches on the reply's requestId, which matches the name each load method sends. Every
     * reply that gets past the isAdded check clears the refresh spinner at the end, even one whose
     * JSON fails to parse or whose err is not 0.
     */
    @Override
    public void onResult(String result) {
        // A reply that arrives after the fragment has left its activity has nothing to show.
        if (!isAdded()) {
            return;
        }
        if (result != null) {
            try {
                // 创建JSONObject，整个响应体
                JSONObject json = new JSONObject(result);
                // 服务端错误码
                int errorCode = json.optInt("err");
                // 请求标识
                String requestId = json.optString("requestId");
                switch (requestId) {
                    case "getWeather":
                        if (errorCode == 0) {
                            // 获取天气信息
                            JSONObject data = json.optJSONObject("data");
                            String temperatureCurrent = data.optString("temperatureCurrent");
                            // Keeps the text before the first "(": "Cloudy(rain later)" becomes
                            // "Cloudy", and text without a parenthesis stays whole.
                            String weatherCurrent = data.optString("weatherCurrent").split("\\(")[0];
                            String pm = data.optString("pm");
                            String pmDes = data.optString("pmDes");
                            iconUrl = data.optString("icon");
                            String temperature = data.optString("temperature");
                            String wind = data.optString("wind");
                            if (weatherText != null) {
                                weatherText.setText(weatherCurrent);
                                temView.setText(getString(R.string.home_temperature, temperatureCurrent));
                                // The quality line appears once a non-empty description arrives
                                // and is not hidden again here; its text is set even when the
                                // description is empty.
                                if (qualityText.getVisibility() == View.GONE && !TextUtils.isEmpty(pmDes)) {
                                    qualityText.setVisibility(View.VISIBLE);
                                }
                                qualityText.setText(getString(R.string.home_quality, pmDes.trim()));
                                pm25Text.setText(getString(R.string.home_pm25, pm));
                                temperatureText.setText(temperature);
                                windText.setText(wind);
                                Picasso.with(getActivity())
                                        .load(iconUrl)
                                        .into(weatherIcon);
                            }
                        } else {
                            String msg = json.optString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "getGroupTraining":
                        if (errorCode == 0) {
                            // getJSONArray throws when data is missing or not an array. The catch
                            // below logs it, and the grid stays as it was.
                            JSONArray data = json.getJSONArray("data");

                            List<SectionItem> pageItems;
                            // page > 1 means the reply answers a load-more and is appended; page 1
                            // replaces the whole list.
                            if (page > 1) {
                                // 分页解析
                                pageItems = JsonParser.parseNestedCourses(data);
                                hotItems.addAll(pageItems);
                                sectionAdapter.notifyDataSetChanged();
                                sectionAdapter.loadMoreComplete();

                            } else {
                                pageItems = JsonParser.parseGroupedCourses(data);
                                // The new list becomes hotItems and that same object goes to the
                                // adapter, so click positions and later clear() calls point at
                                // what the grid shows.
                                hotItems = pageItems;
                                sectionAdapter.setNewData(hotItems);
                                sectionAdapter.notifyDataSetChanged();
                            }
                            // The footer is removed on every reply and added back only on the last
                            // page, so at most one end footer shows. Fewer items than pageSize
                            // marks that page: a reply of 7 with pageSize 20 calls
                            // loadMoreEnd(true) and adds the footer.
                            sectionAdapter.removeAllFooterView();
                            if (pageItems.size() < pageSize) {
                                sectionAdapter.loadMoreEnd(true);
                                final View footer = getActivity().getLayoutInflater().inflate(R.layout.footer, (ViewGroup) hotRecyclerView.getParent(), false);
                                sectionAdapter.addFooterView(footer);
                            }
                        } else {
                            String msg = json.optString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "getMyTraining":
                        if (errorCode == 0) {
                            // Up to five entries come back. Any entry fills the slots, and a
                            // fifth, with only four slots, reveals the more link.
                            JSONArray data = json.optJSONArray("data");
                            if (data.length() > 0) {
                                addTrainText.setVisibility(View.VISIBLE);
                                myTrainNullLayout.setVisibility(View.GONE);
                                bindVideoItems(data);
                                myTrainView.setVisibility(View.VISIBLE);
                            } else {
                                // The empty state, as after a logout.
                                myTrainView.setVisibility(View.GONE);
                                addTrainText.setVisibility(View.GONE);
                                myTrainNullLayout.setVisibility(View.VISIBLE);
                            }
                            // A length of 5 shows the more link; 4 or fewer hides it.
                            if (data.length() > 4) {
                                if (trainMoreText.getVisibility() == View.GONE) {
                                    trainMoreText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                trainMoreText.setVisibility(View.GONE);
                            }
                        } else {
                            String msg = json.optString("msg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both add-train controls open the same screen.
            case R.id.Btn_add_train:
            case R.id.TV_add:
                intent = new Intent(getActivity(), AddtrainActivity.class);
                startActivity(intent);
                break;
            case R.id.TV_train_more:
                intent = new Intent(getActivity(), TrainActivity.class);
                // The own-training more link opens its screen with a slide-up animation.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.up_in, R.anim.fade_out);
                ContextCompat.startActivity(getActivity(), intent, options.toBundle());
                break;
            case R.id.IV_plant:
                intent = new Intent(getActivity(), PlantActivity.class);
                startActivity(intent);
                break;
            case R.id.TV_group_more: {
                Intent intent = new Intent();
                // This action is not in this fragment's filter, so handling it is left to other
                // receivers.
                intent.setAction("com.velvadex.eyeguards.UI.GroupFragment");
                getActivity().sendBroadcast(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request because loadGroupTraining sends the current page. A value
        // above 1 makes onResult append.
        page++;
        loadGroupTraining();
    }
}

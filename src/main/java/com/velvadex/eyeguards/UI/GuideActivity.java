/*
 * Shows a first-launch guide: a ViewPager built from the LAYOUTS page list, a row of dots kept in
 * step with it, and two buttons. A swipe updates the dots through PageListener, and a tap on a dot
 * scrolls the pager through each dot's index tag. Both buttons store first_in = 1 in preferences.
 * Enter opens MainActivity and closes the guide, while login opens PhoneLoginActivity and leaves
 * the guide on the back stack. A PermissionDialog is shown each time the activity is created.
 */
package com.velvadex.eyeguards.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvadex.eyeguards.MainActivity;
import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Util.Adapter.ViewListPagerAdapter;
import com.velvadex.eyeguards.core.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener{

    private ViewPager viewPager;

    private List<View> pages;

    //底部小点图片
    private ImageView[] dots;

    //记录当前选中位置
    private int currentPage;

    private PreferenceHelper prefs;

    /**
     * Its length sets both the page count and the dot count. With one entry there is one page and
     * one dot.
     */
    private static final int[] LAYOUTS = new int[]{
            R.layout.layout_view5,
    };

    private Intent launchIntent;

    private Button enterButton, loginButton;

    private ViewListPagerAdapter pagerAdapter;

    /**
     * Finishing after the start keeps the guide off the back stack.
     */
    private void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Only page selection matters here; it moves the selected dot.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            //设置底部小点选中状态
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 初始化小点
     */
    private void setupDots() {
        // The dots are the first LAYOUTS.length children of this layout, so it must hold at least
        // that many ImageViews.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        dots = new ImageView[LAYOUTS.length ];

        //循环取得小点图片
        for (int i = 0; i < LAYOUTS.length; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(false);//都设为未选中
            dots[i].setOnClickListener(this);
            // The tag is the page index that onClick reads back when a dot is tapped.
            dots[i].setTag(i);//设置位置tag，方便取出与当前位置对应
        }

        currentPage = 0;
        dots[currentPage].setEnabled(true);//设置为选中状态


    }

    /**
     * 切换到指定位置
     * @param position 要选中的索引
     */
    private void selectDot(int position) {
        // Also returns when the position is already selected, so a repeated select does not
        // disable the current dot.
        if(position < 0 || position > LAYOUTS.length || currentPage == position) {
            return;
        }
        // The new dot is enabled before the old one is disabled. They always differ, because equal
        // positions returned above.
        dots[position].setEnabled(true);
        dots[currentPage].setEnabled(false);

        currentPage = position;

    }

    /**
     * 滚动到指定位置
     * @param position 索引
     */
    private void scrollToPage(int position) {
        // Only in-range indexes reach setCurrentItem.
        if(position < 0 || position >= LAYOUTS.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 按钮与小点的点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Records that the guide was seen before leaving for the main screen.
        if(v.getId()==R.id.Btn_in){
            launchIntent = new Intent(this, MainActivity.class);
            prefs.putInt("first_in", 1);
            startActivity(launchIntent);
            finish();
        }else if(v.getId()==R.id.Btn_login){
            //go to login page
            launchIntent = new Intent(this, PhoneLoginActivity.class);
            prefs.putInt("first_in", 1);
            // No finish here, so back from login returns to the guide.
            startActivity(launchIntent);
        }else {
            // Any other click is a dot, whose tag was set to an Integer in setupDots.
            int position = (Integer) v.getTag();
            scrollToPage(position);
            selectDot(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceHelper(this);
        setContentView(R.layout.activity_guide);
        enterButton = (Button) findViewById(R.id.Btn_in);
        loginButton = (Button) findViewById(R.id.Btn_login);

        enterButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        pages = new ArrayList<>();

        //初始化
        for(int i = 0; i < LAYOUTS.length; i++) {
            // Pages are inflated without a parent; the pager adapter attaches them.
            View view = LayoutInflater.from(this).inflate(LAYOUTS[i], null);
            pages.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pagerAdapter = new ViewListPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageListener());

        // Must come after setContentView, since it looks the dot row up from the layout.
        setupDots();

        new PermissionDialog(this, R.style.frm_dialog ).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}

/*
 * Shows a swipeable full-screen gallery of images. The paths arrive as one string joined with
 * "#%#" in the imgPath extra, and the start index comes from the postion extra. onCreate splits
 * the string into imageUrls, then builds one dot and one Picasso-loaded page per URL. Dots are
 * built before the pager, since the page listener, registered before setCurrentItem, reads them.
 * On each page change, selectPage moves the disabled dot and updates the 1-based position text,
 * and tapping a page closes the screen.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.ImagePagerAdapter;
import com.cymezo.DuoLaiMeiFa.util.CommonUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SeeImageAcitivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    /**
     * One dot per image; only the current page's dot is disabled.
     */
    private ImageView[] dots;
    private List<View> pageViews;
    private ImagePagerAdapter pagerAdapter;
    private String imagePaths;
    private int startPosition;
    private TextView positionText;
    private TextView totalText;
    private TextView nameText;
    private String info;
    private LinearLayout dotLayout;
    /**
     * Index of the page whose dot is currently disabled.
     */
    private int currentPage;
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeimage);
        Intent intent = getIntent();
        imagePaths = intent.getStringExtra("imgPath");
        info = intent.getStringExtra("info");
        // The key is read as spelled here; the index defaults to the first image.
        startPosition = intent.getIntExtra("postion", 0);

        initViews();
        // A string with no separator yields a single image.
        String[] imagePathArray = imagePaths.split("#%#");

        for (int i = 0; i < imagePathArray.length; i++) {
            imageUrls.add(imagePathArray[i]);
            Log.e("tag", imagePathArray[i]);
        }
        setupDots();
        setupPager();
        totalText.setText(imageUrls.size() + "");
        // Shown 1-based, so start index 0 displays 1.
        positionText.setText(startPosition + 1 + "");
        nameText.setText(info);
    }

    private void setupPager() {
        // 初始化ViewPager，装载数据
        pageViews = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            View view = createPageView(imageUrls.get(i));
            pageViews.add(view);
        }
        pagerAdapter = new ImagePagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // Keeps one page each side attached; all page views are still built up front.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(startPosition);
    }

    private View createPageView(final String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.seeimage_viewpage_xml, null);
        RelativeLayout main = (RelativeLayout) view.findViewById(R.id.SeeImage_viewPager_main);
        ImageView img = (ImageView) view.findViewById(R.id.SeeImage_viewPager_iv_img);
        // Picasso loads each URL asynchronously into its page's image view.
        Picasso.with(this).load(url).into(img);

        // A tap anywhere on the page closes the viewer.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    private void initViews() {
        positionText = (TextView) findViewById(R.id.SeeImage_top_position);
        totalText = (TextView) findViewById(R.id.SeeImage_top_totalSize);
        nameText = (TextView) findViewById(R.id.SeeImage_bottom_tv_name);
        pager = (ViewPager) findViewById(R.id.SeeImage_viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.SeeImage_bottom_ll_dot);
    }

    private void setupDots() {
        dots = new ImageView[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); i++) {
            dots[i] = new ImageView(this);
            dots[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = CommonUtil.dpToPx(this, 5.0F); // 用自定义方法将dp转换为像素
            dots[i].setImageResource(R.drawable.dot);
            dots[i].setPadding(padding, padding, padding, padding);
            dots[i].setEnabled(true);
            dotLayout.addView(dots[i]);
        }
        // Starts with the dot at the start index disabled.
        currentPage = startPosition;
        dots[currentPage].setEnabled(false);// 设置一开始显示的当前页面
    }

    private void selectPage(int position) {
        // Skips indexes outside the pages and reselection of the current page, so the swap below
        // always touches two different dots.
        if (position < 0 || position > pageViews.size() - 1 || currentPage == position) {
            return;
        }
        // 新的圆点设为不可用，原来的圆点恢复可用，造成一个圆点滑动的效果
        dots[position].setEnabled(false);
        dots[currentPage].setEnabled(true);
        currentPage = position;
        positionText.setText(position + 1 + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.null_view);
        pager = null;
        pagerAdapter = null;
        super.onDestroy();
        pageViews = null;
        dots = null;
        System.gc();
    }
}

/*
 * Shows full-screen pages of images whose URLs arrive joined by "#%#" in the "imgPath" extra,
 * starting at the "position" extra and captioned with "info". onCreate builds the page-indicator
 * dots before the pager, because setting the pager's current item can call onPageSelected, and
 * that reads both dots and pageViews. A dot that is disabled marks the current page; selectDot
 * moves that mark and updates the 1-based position text. onResume and onPause report the session
 * to MobclickAgent.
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
import com.cymezo.DuoLaiMeiFa.adapter.ViewListPagerAdapter;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SeeImageActivity extends Activity implements
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewListPagerAdapter pagerAdapter;
    private List<View> pageViews;
    /**
     * One dot per image; the disabled dot marks the current page.
     */
    private ImageView[] dots;
    private TextView positionView;
    private TextView totalView;
    private TextView nameView;
    private LinearLayout dotLayout;
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private int startPosition;
    /**
     * Index of the page whose dot is currently disabled.
     */
    private int currentPosition;
    private String imagePath;
    private String imageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeimage);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imgPath");
        imageInfo = intent.getStringExtra("info");
        // A missing "position" extra starts at the first image.
        startPosition = intent.getIntExtra("position", 0);
        findViews();
        // 图片地址以"#%#"分隔
        String[] urls = imagePath.split("#%#");
        for (String url : urls) {
            imageUrls.add(url);
            Log.e("tag", url);
        }
        // Must precede setupPager so the dots exist before setCurrentItem can reach selectDot.
        setupDots();
        setupPager();
        totalView.setText(imageUrls.size() + "");
        // The position text is 1-based, so startPosition 0 shows "1".
        positionView.setText(startPosition + 1 + "");
        nameView.setText(imageInfo);
    }

    private void setupPager() {
        pageViews = new ArrayList<View>();
        for (int i = 0; i < imageUrls.size(); i++) {
            View view = createPageView(imageUrls.get(i));
            pageViews.add(view);
        }
        pagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // 预加载一个页面
        viewPager.setOffscreenPageLimit(1);
        // If this reaches onPageSelected, selectDot returns early because setupDots already set
        // currentPosition to startPosition.
        viewPager.setCurrentItem(startPosition);
    }

    private View createPageView(String path) {
        // 创建图片页面的View
        View view = LayoutInflater.from(SeeImageActivity.this).inflate(
                R.layout.seeimage_viewpage_xml, null);
        // The RelativeLayout that contains the ImageView.
        RelativeLayout seeImage_viewPager_iv_main = (RelativeLayout) view
                .findViewById(R.id.SeeImage_viewPager_main);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.SeeImage_viewPager_iv_img);
        // Picasso loads each image asynchronously into its page.
        Picasso.with(SeeImageActivity.this).
                load(path).
                into(imageView);
        // Closes the activity when the page is clicked.
        seeImage_viewPager_iv_main.setOnClickListener(new SeeImageCloseListener(this));
        return view;
    }

    private void findViews() {
        positionView = (TextView) findViewById(R.id.SeeImage_top_position);
        totalView = (TextView) findViewById(R.id.SeeImage_top_totalSize);
        nameView = (TextView) findViewById(R.id.SeeImage_bottom_tv_name);
        viewPager = (ViewPager) findViewById(R.id.SeeImage_viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.SeeImage_bottom_ll_dot);

    }

    private void setupDots() {
        dots = new ImageView[imageUrls.size()];

        // 循环取得小点图片
        for (int i = 0; i < imageUrls.size(); i++) {
            dots[i] = new ImageView(SeeImageActivity.this);
            dots[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 5 dp converted to pixels, used as padding on every side of each dot.
            int margin = ImageUtils.dpToPx(SeeImageActivity.this, 5.0f);
            dots[i].setImageResource(R.drawable.dot);

            dots[i].setPadding(margin, margin, margin, margin);
            // 默认都设为未选中状态
            dots[i].setEnabled(true);
            dotLayout.addView(dots[i]);
        }
        // 设置切换的位置
        currentPosition = startPosition;
        // 设为选中状态
        dots[currentPosition].setEnabled(false);
    }

    /**
     * 设置当前选中的小点
     */
    private void selectDot(int position) {
        // Ignores positions outside the page range and the page that is already marked.
        if (position < 0 || position > pageViews.size() - 1
                || currentPosition == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentPosition].setEnabled(true);

        currentPosition = position;
        positionView.setText(position + 1 + "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 设置底部小点选中状态
        selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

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
        // Replaces the layout and drops the pager, adapter, page and dot references, then asks the
        // VM to run garbage collection.
        setContentView(R.layout.null_view);
        viewPager = null;
        pagerAdapter = null;
        super.onDestroy();
        pageViews = null;
        dots = null;
        System.gc();
    }
}

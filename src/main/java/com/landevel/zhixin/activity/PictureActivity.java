/*
 * Shows a full-screen, swipeable gallery of zoomable images whose URIs arrive as one
 * comma-separated "pic" extra, opening at the "pos" index. onCreate splits the string, builds one
 * page view per URI, and adds a row of indicator dots only when there are two or more pages. The
 * page listener keeps the selected dot in step with the visible page. The adapter serves the
 * prebuilt views from list, so every page is created up front.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landevel.zhixin.R;
import com.landevel.zhixin.view.facebook.zoomable.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;

public class PictureActivity extends MyBaseActivity implements
        ViewPager.OnPageChangeListener {

    private Intent intent;
    private String pic;
    private String[] data;
    private int pos;

    private ViewPager viewpager;
    private LinearLayout viewGroup;
    private ImageView dot;
    private ArrayList<View> list;
    private ImageView[] dots;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        intent = getIntent();
        pic = intent.getStringExtra("pic");
        pos = intent.getIntExtra("pos", 0);
        // Each comma separates a page, so "a.jpg,b.jpg" gives two pages, and a string with no
        // comma gives one page.
        data = pic.split(",");
        findViews();
        initViewPager();
        // Dots only appear for two or more pages, so a single image shows none.
        if (list.size() > 1) {
            initDot();
        }
        // Page 0 is already current after setAdapter, so only a later start index needs a jump;
        // initDot has already marked that dot as selected.
        if (pos > 0) {
            viewpager.setCurrentItem(pos);
        }
    }

    private void findViews() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
    }

    //初始化轮播图
    private void initViewPager() {
        list = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            View adview = LayoutInflater.from(this).inflate(R.layout.item_single_pic, null);
            ZoomableDraweeView icon = (ZoomableDraweeView) adview.findViewById(R.id.icon);
            Uri uri = Uri.parse(data[i]);
            // Passing the old controller lets Fresco reuse it if the view already had one; the
            // request is built straight from the URI string.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(uri)).setOldController(icon.getController()).build();
            // FIT_CENTER shows the whole image scaled inside the page without cropping.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            icon.setHierarchy(hierarchy);
            icon.setController(controller);
            list.add(adview);
        }
        viewpager.setAdapter(pageradapter);
        viewpager.addOnPageChangeListener(this);
    }

    //初始化小点点
    private void initDot() {
        dots = new ImageView[list.size()];
        // Sizes and margins are raw pixels, not dp, so the dots look smaller on denser screens.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(25, 25);
        layoutParams.setMargins(10, 3, 10, 3);//设置小点之间的左右间隔
        //循环，生成小点点
        for (int i = 0; i < list.size(); i++) {
            dot = new ImageView(this);
            dot.setLayoutParams(layoutParams);
            dots[i] = dot;
            dots[i].setTag(i);

            //选中当前显示页对应的小点，其余不选中
            if (i == pos) {
                dots[i].setBackgroundResource(R.mipmap.dot_select);
            } else {
                dots[i].setBackgroundResource(R.mipmap.dot_unselect);
            }
            viewGroup.addView(dots[i]);
        }
    }

    /**
     * Pages are the prebuilt views in list, looked up by position; the adapter only attaches and
     * detaches them, so swiping away never discards a page.
     */
    PagerAdapter pageradapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position), 0);
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so an identity
            // comparison matches a page to its view.
            return view == object;
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset on each call, so exactly the dot at position shows as selected.
        for (int i = 0; i < dots.length; i++) {
            if (position != i) {
                dots[i].setBackgroundResource(R.mipmap.dot_unselect);
            } else {
                dots[position].setBackgroundResource(R.mipmap.dot_select);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}

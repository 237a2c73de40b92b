/*
 * Shows a swipeable pager of images. The paths list and the starting position come from the
 * launching Intent, defaulting to position 0, and the pager opens on that page.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenvono.pay.R;

import java.util.ArrayList;

public class TaskBigImgActivity extends BaseActivity{

    public ViewPager viewPager;
    public int position;
    public ArrayList<String> paths;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_big_img);
        viewPager = findViewById(R.id.big_img_vp);
        LinearLayout backImage = findViewById(R.id.ll_back);
        Intent intent = getIntent();
        viewPager.setOnClickListener(this);
        position = intent.getIntExtra("position",0);
        // Null if the Intent carries no "paths" extra.
        paths = intent.getStringArrayListExtra("paths");
        BigImgPagerAdapter bigImgPagerAdapter = new BigImgPagerAdapter(this);
        viewPager.setAdapter(bigImgPagerAdapter);
        // Moves to the requested page with a smooth scroll. An index outside the adapter's range
        // is clamped by ViewPager.
        viewPager.setCurrentItem(position,true);
    }

    @Override
    public final String getAnfanTitle() {
        return null;
    }

    @Override
    public final View onCreateView() {
        return null;
    }


}

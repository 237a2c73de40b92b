/*
 * ViewPager adapter for TaskBigImgActivity. It shows one page per entry in activity.paths, and
 * each page is an inflated item_big_img view that also serves as its own key object.
 */
package com.zenvono.pay.activity;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenvono.pay.R;

public final class BigImgPagerAdapter extends PagerAdapter {
    public final TaskBigImgActivity activity;

    public BigImgPagerAdapter(TaskBigImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // paths is read on every call, and null yields zero pages rather than an exception.
        return activity.paths == null ? 0 : activity.paths.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated without a parent and added to the container explicitly; the same
        // view is what destroyItem later removes.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_big_img,
                null);
        ((ImageView) itemView).setImageURI(Uri.parse(activity.paths.get(position)));
        container.addView(itemView);
        return itemView;

    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}

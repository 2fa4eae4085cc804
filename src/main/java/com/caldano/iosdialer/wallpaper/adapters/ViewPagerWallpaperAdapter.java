/*
 * Supplies full-screen wallpaper pages to a ViewPager. instantiateItem builds a new ImageView for
 * a position, adds it to the container and returns that view as the page key, so isViewFromObject
 * compares by identity and destroyItem removes the same view. Picasso loads the full image URL of
 * the entry at that position and passes the outcome to the listener. The listener has to be set
 * before the first page is built, because both load callbacks call it directly.
 */
package com.caldano.iosdialer.wallpaper.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldano.iosdialer.wallpaper.WallpaperData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerWallpaperAdapter extends PagerAdapter {

    Context context;
    List<WallpaperData> list;
    LayoutInflater layoutInflater;
    /**
     * Receives one success or error callback for each page whose image load finishes.
     */
    ViewPagerWallpaperAdapterListener viewPagerWallpaperAdapterListener;

    public void setViewPagerWallpaperAdapterListener(ViewPagerWallpaperAdapterListener viewPagerWallpaperAdapterListener) {
        this.viewPagerWallpaperAdapterListener = viewPagerWallpaperAdapterListener;
    }

    public ViewPagerWallpaperAdapter(Context context, List<WallpaperData> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the list reference and does not notify the pager, so the new count takes
     * effect only after the caller calls notifyDataSetChanged.
     */
    public void setList(List<WallpaperData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        Log.e("size", "size: " + list.size());
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each call creates a fresh view with no recycling, which is why destroyItem must remove
        // it again.
        final ImageView imageView = new ImageView(container.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is tagged with its position only on success, so a tag on a page view means its
        // image finished loading.
        Picasso.with(context).load(list.get(position).getUrl()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                viewPagerWallpaperAdapterListener.imageOnSuccess();
                imageView.setTag(position);
            }

            @Override
            public void onError() {
                viewPagerWallpaperAdapterListener.imageOnError();
            }
        });

        container.addView(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check holds because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ViewPagerWallpaperAdapterListener {
        void imageOnSuccess();

        void imageOnError();
    }
}

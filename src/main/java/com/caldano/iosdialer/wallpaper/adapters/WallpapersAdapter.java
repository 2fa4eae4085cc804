/*
 * Feeds a list or grid of wallpaper thumbnails. getView reuses a recycled ImageView, or builds one
 * sized from imageWidth, and then has Picasso load that entry's thumbnail URL with a placeholder
 * and report each load's result to the listener. setList swaps the data and notifies the adapter
 * so the view redraws.
 */
package com.caldano.iosdialer.wallpaper.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.wallpaper.WallpaperData;
import com.socks.library.KLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WallpapersAdapter extends BaseAdapter {

    /**
     * Called once per thumbnail load that finishes; it must be set before the first getView that
     * loads an image.
     */
    public WallpapersAdapterListener wallpapersAdapterListener;
    private List<WallpaperData> list;
    private int imageWidth;

    public void setWallpapersAdapterListener(WallpapersAdapterListener wallpapersAdapterListener) {
        this.wallpapersAdapterListener = wallpapersAdapterListener;
    }

    public WallpapersAdapter(int imageWidth, List<WallpaperData> list) {
        this.imageWidth = imageWidth;
        this.list = list;
    }

    public void setList(List<WallpaperData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the WallpaperData, so callers read the entry
        // from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(parent.getContext());
            // Height is the width times 1.77, truncated: a 300 px width gives (int) 531.0 = 531
            // px, which makes a tall portrait tile.
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, (int) (imageWidth * 1.77)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // With an empty list no request starts, and the view is returned as built or recycled.
        if (list.size() > 0) {
            KLog.e("list position urL : " + list.get(position).getTurl());
            // Until the thumbnail arrives, the placeholder drawable shows. Loading into a recycled
            // view replaces its earlier Picasso request, so a reused tile ends with the thumbnail
            // for its current position.
            Picasso.with(parent.getContext()).load(list.get(position).getTurl()).placeholder(R.drawable.placeholder).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    wallpapersAdapterListener.onImageLoaded();
                }

                @Override
                public void onError() {
                    wallpapersAdapterListener.onImageLoadingError();
                }
            });
        }
        return imageView;
    }

    public interface WallpapersAdapterListener {
        void onImageLoaded();

        void onImageLoadingError();
    }
}

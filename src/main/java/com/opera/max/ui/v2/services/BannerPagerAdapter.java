/*
 * Supplies one ImageView page per BannerItem in the owning ImageBanner's banners list, loading
 * each image with Picasso and attaching a click handler when the item has an href. Pages are
 * inflated on demand, added to the container, and removed again on destroy. The page view itself
 * serves as the key object the pager tracks.
 */
package com.opera.max.ui.v2.services;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opera.max.ui.v2.WebActivity;
import com.drarino.max.sdk.R;

final class BannerPagerAdapter extends PagerAdapter {
    BannerPagerAdapter(ImageBanner banner) {
        this.banner = banner;
    }

    final ImageBanner banner;

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container explicitly a few lines
        // below.
        final ImageView imageView = (ImageView)LayoutInflater.from(this.banner.getContext())
                .inflate(R.layout.traffic_package_banner, container, false);
        com.squareup.picasso.Picasso.with(this.banner.getContext())
            .load(this.banner.banners.get(position).url)
            .fit().into(imageView);
        container.addView(imageView);
        final String href = this.banner.banners.get(position).href;
        final String title = this.banner.banners.get(position).title;
        final int openWith = this.banner.banners.get(position).openWith;
        // Items without an href get no click listener, so tapping them does nothing.
        if (href != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // An openWith of 1 shows the link inside WebActivity with the item's title.
                    // Any other value lets the system resolve the URI through an ACTION_VIEW
                    // intent.
                    if (openWith == 1) {
                        WebActivity.start(
                                BannerPagerAdapter.this.banner.getContext(),
                                href, title);
                    } else {
                        Uri uri = Uri.parse(href);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        BannerPagerAdapter.this.banner.getContext().startActivity(intent);
                    }
                }
            });
        }
        return imageView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public final int getItemPosition(Object obj) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged, so a replaced banners list is shown in full.
        return POSITION_NONE;
    }

    @Override
    public final int getCount() {
        // Reads the size live, so it reflects whichever list ImageBanner.onUpdated last assigned.
        return this.banner.banners.size();
    }
}

/*
 * Pager view that shows rotating image banners read from the JSON file that a shared
 * HttpContentFetcher resolves. setContentFetcher registers the view as a listener and parses right
 * away. Every later onUpdated replaces the banners list and refreshes BannerPagerAdapter, which
 * reads that list directly. Lifecycle events from the hosting fragment start the 5-second
 * auto-advance on SHOW, stop it on HIDE, and detach from the fetcher on REMOVE.
 */
package com.opera.max.ui.v2.services;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.max.core.util.HttpContentFetcher;
import com.opera.max.core.util.JsonUtils;
import com.opera.max.core.util.FileUtils;
import com.opera.max.core.util.UpdateListener;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.v2.PagerTabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBanner extends PagerTabLayout implements UpdateListener, Marker {
    private HttpContentFetcher fetcher;
    private BannerTimer timer;

    /**
     * Shared with BannerPagerAdapter, which reads it for the page count and page content. Each
     * update replaces it as a whole.
     */
    List<BannerItem> banners = new ArrayList<BannerItem>();
    BannerPagerAdapter pagerAdapter2 = new BannerPagerAdapter(this);

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPagerAdapter(pagerAdapter2);
    }

    public void setContentFetcher(HttpContentFetcher fetcher) {
        assert this.fetcher == null;
        this.fetcher = fetcher;
        this.fetcher.addListener(this);
        // Parses the already cached file at once, so banners appear without waiting for the next
        // fetch.
        onUpdated();
    }

    public final void onLifecycleEvent(ViewAction event) {
        switch (event) {
            case SHOW:
                // The timer is created once and then reused, so a SHOW after a HIDE only
                // reschedules it.
                if (this.timer == null) {
                    this.timer = new BannerTimer(new OnTickListener() {
                        @Override
                        public final void onTick() {
                            if (ImageBanner.this.pager != null
                                    && ImageBanner.this.pagerAdapter2.getCount() > 1) {
                                // Advances one page and wraps around; with 3 banners, page 2 goes
                                // to (2 + 1) % 3 = 0. With one banner or none, rotation is
                                // skipped.
                                ImageBanner.this.pager.setCurrentItem(
                                        (ImageBanner.this.pager.getCurrentItem() + 1)
                                                % ImageBanner.this.pagerAdapter2.getCount());
                            }
                        }
                    });
                }
                this.timer.schedule();
                break;
            case HIDE:
                if (this.timer != null)
                    this.timer.cancel();
                break;
            // Unregisters, so the fetcher no longer calls back into a removed view.
            case REMOVE:
                if (this.fetcher != null) {
                    this.fetcher.removeListener(this);
                    this.fetcher = null;
                }
                this.pagerAdapter2 = null;
                this.timer = null;
                break;
        }
    }

    @Override
    public final void onUpdated() {
        try {
            // Reads the whole resolved file as one JSON object. A missing or malformed file falls
            // into the catches below and leaves the current banners unchanged.
            JSONObject json = new JSONObject(new String(FileUtils.readBytes(fetcher.resolvePath())));
            JSONArray jsonArray = json.optJSONArray("banners");
            // A document without a banners array also keeps the previous list.
            if (jsonArray != null) {
                this.banners = JsonUtils.parseList(jsonArray, BannerItem.class);
                // The adapter is null after REMOVE, when no pager is left to refresh.
                if (this.pagerAdapter2 != null)
                    this.pagerAdapter2.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // Do nothing
        } catch (IOException e) {
            // Do nothing
        }
    }
}

/*
 * Base fragment that shows a list of JSON items plus an image banner, both fed from one
 * HttpContentFetcher that subclasses supply. onSetup obtains and subscribes to the fetcher.
 * createContent builds the view, connects TrafficListAdapter to the list, and hands the same
 * fetcher to the ImageBanner. Each onUpdated reparses the resolved file's list array into items
 * and refreshes the adapter. Fragment lifecycle calls are forwarded to the banner as SHOW, HIDE
 * and REMOVE events.
 */
package com.opera.max.ui.v2.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.core.util.HttpContentFetcher;
import com.opera.max.core.util.JsonUtils;
import com.opera.max.core.util.FileUtils;
import com.opera.max.core.util.UpdateListener;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.v2.BaseV2Fragment;
import com.drarino.max.sdk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrafficListFragment<ItemData extends ListItem>
        extends BaseV2Fragment implements UpdateListener {
    public TrafficListFragment() {
    }

    private HttpContentFetcher fetcher;
    private TrafficListAdapter adapter;

    /**
     * This list is replaced rather than mutated on each update. The adapter reads it through its
     * owner reference, so it always sees the current list.
     */
    protected List<ItemData> items = new ArrayList<ItemData>();

    @Override
    public final void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        this.fetcher = createFetcher();
        this.fetcher.addListener(this);
        // Parses the cached file immediately, so items already exist when the adapter is first
        // built.
        onUpdated();
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = createView(inflater, container);
        // Building the adapter runs rebuildPositions over the current items. The list and banner
        // then share this fragment's fetcher, so both read the same downloaded file, one taking
        // list and the other banners.
        this.adapter = new TrafficListAdapter(this);
        ((ListView) view.findViewById(R.id.list)).setAdapter(this.adapter);
        ((ImageBanner) view.findViewById(R.id.imageBanner)).setContentFetcher(this.fetcher);
        return view;
    }

    @Override
    protected final void releaseContent() {
        // Detaches the banner from the fetcher before the view goes away. Clearing the adapter
        // keeps onUpdated from refreshing a discarded list.
        updateBannerState(ViewAction.REMOVE);
        this.adapter = null;
    }

    @Override
    public final void onShown() {
        super.onShown();
        updateBannerState(ViewAction.SHOW);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops banner rotation, and onShown starts it again.
        updateBannerState(ViewAction.HIDE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.fetcher != null) {
            // Unsubscribes, so later fetch updates no longer reach this destroyed fragment.
            this.fetcher.removeListener(this);
            this.fetcher = null;
        }
    }

    private void updateBannerState(ViewAction event) {
        View contentView = getView();
        // getView is null when no content view exists, and in that case the event is dropped.
        if (contentView != null) {
            ImageBanner banner = (ImageBanner)contentView.findViewById(R.id.imageBanner);
            if (banner != null) banner.onLifecycleEvent(event);
        }
    }

    @Override
    public final void onUpdated() {
        try {
            // A missing file or invalid JSON is swallowed by the catches and leaves both items and
            // the list unchanged.
            JSONObject json = new JSONObject(
                    new String(FileUtils.readBytes(this.fetcher.resolvePath())));
            JSONArray jsonArray = json.optJSONArray("list");
            // A document without a list array empties the list. The banner, in contrast, keeps its
            // previous entries in that case.
            this.items = jsonArray != null
                    ? JsonUtils.parseList(jsonArray, getItemClass())
                    : new ArrayList<ItemData>();
            // The adapter is null before createContent and after releaseContent, but items are
            // still updated for the next adapter.
            if (this.adapter != null) this.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Do nothing
        } catch (IOException e) {
            // Do nothing
        }
    }

    protected abstract HttpContentFetcher createFetcher();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract Class<ItemData> getItemClass();

    /**
     * Subclass filter that the adapter applies while building rows; the default keeps every item.
     */
    protected boolean includeItem(ItemData item) {
        return true;
    }

    /**
     * When this returns true, the adapter inserts a group header before each change of group.
     */
    protected boolean hasSectionHeaders() {
        return false;
    }

    /**
     * position is an index into items, already translated from the row number by the adapter.
     */
    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected static void setText2(View view, int id, String text) {
        ((TextView)view.findViewById(id)).setText(text);
    }
}

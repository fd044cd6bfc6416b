/*
 * Shows the free Wi-Fi networks held by the FreeWifiManager singleton in a refreshable list with
 * an optional header. The adapter is only built in setWifiHeader, so that call must come before
 * anything is listed. From then on the list reloads from the manager when attached and on each
 * WifiStub event, and it is subscribed to the EventBus only while attached.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.web.Marker;
import com.opera.max.core.util.EventBus;
import com.opera.max.ui.RefreshableListContainer;
import com.opera.max.wifi.FreeWifiManager;
import com.opera.max.wifi.WifiStub;

public class FreeWifiList extends RefreshableListContainer implements Marker{

    View.OnClickListener listItemOnClickListener;
    View.OnClickListener menuItemOnClickListener;
    private View wifiHeader;
    private FreeWifiAdapter adapter;

    public FreeWifiList(Context context) {
        super(context);
    }

    public FreeWifiList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListItemOnClickListener(View.OnClickListener itemOnClickListener) {
        this.listItemOnClickListener = itemOnClickListener;
    }

    public void setMenuItemOnClickListener(View.OnClickListener itemOnClickListener) {
        this.menuItemOnClickListener = itemOnClickListener;
    }

    public void setWifiHeader(View wifiHeader) {
        this.wifiHeader = wifiHeader;
        // The header goes in before setAdapter below; a null header is skipped but the adapter is
        // still built.
        if (this.wifiHeader != null) {
            getRefreshableView().addHeaderView(this.wifiHeader);
        }
        adapter = new FreeWifiAdapter(this, getContext());
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * A scan or connect result (WifiStub) shows the manager's networks again.
     */
    public void onEventMainThread(WifiStub event) {
        refresh();
    }

    private void refresh() {
        // Null until setWifiHeader has run, in which case the refresh does nothing.
        if (adapter != null) {
            adapter.setApList(FreeWifiManager.getInstance().getNetworkList());
        }
    }


}

/*
 * Shows usage statistics as an expandable list of time-span groups, where each TimelineGroup in
 * mGroups fetches and holds the rows for one span. Groups are added one at a time by addDataGroup,
 * which asks the concrete subclass for the span at the next index through findGroupData.
 * onFinishInflate registers listeners for settings, locale, time format, UID data, network type
 * and direct mode, and applyState(REMOVE) unregisters them. Most of these events make every group
 * re-run updateItems and then call refreshAdapter. refreshAdapter rebuilds or refreshes the
 * TimelineAdapter and posts to the optional Refreshable listener. setData discards the old groups
 * and starts again from group 0.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.WrapperListAdapter;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.util.MessageHandlerTask;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.Action;
import com.opera.max.core.web.DirectModeController;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.LocaleUtils;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.StatsBuffer;
import com.opera.max.core.web.TimeManager;
import com.opera.max.core.web.UidListener;
import com.opera.max.core.web.UidRegistry;
import com.opera.max.core.web.UpdateCallback;
import com.opera.max.core.web.UsageRange;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.custom_views.HeaderFooterExpandableListView;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.icons.IconCacheHolder;
import com.opera.max.ui.v5.IconTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Concrete subclasses decide the span of each group, build its rows and create its header view
 * through the abstract methods below.
 */
public abstract class TimelineView extends HeaderFooterExpandableListView
      implements Marker, IconTarget {

   /**
    * Ordered by the index passed to findGroupData, so group 0 is the first span fetched;
    * getGroupTotalUsed reads only that one.
    */
   final List<TimelineGroup> mGroups = new ArrayList<TimelineGroup>();
   // Index of the group of the top visible item
   int mCurrentGroup = -1;

   /**
    * Set only by setData, and handed unchanged to findGroupData for every new group.
    */
   private TimeSpan mSource;
   /**
    * Started with mUsageListener in onFinishInflate and stopped on REMOVE; its isDirectRequired
    * result is compared with mLastEnabled to detect changes.
    */
   DirectModeController mMonitor;

   /**
    * Posted after every refreshAdapter and after a group expands; replaced or cancelled by
    * setListener.
    */
   private RefreshTask mListener;
   /**
    * Receives the index of the group at the top of the list whenever scrolling changes it.
    */
   TimelineClickHandler mViewListener;

   protected IconCacheHolder mIconsCache;

   private TimeFormatWatcher mTimeListener;

   /**
    * Given only to a group whose span contains the current time; other groups fetch with a null
    * filter.
    */
   private DoneCallback mFilter;

   // True when the view is shown to the user
   boolean mVisible;
   /**
    * Set true when UID data changes, then cleared again whenever an item update forces an adapter
    * refresh.
    */
   boolean mLoaded;
   // Set when the connection type or the direct mode requirement changes
   boolean mReloadRequired;
   // Last known direct mode requirement
   boolean mLastEnabled;
   // Value of the 'show wi-fi traffic' setting
   boolean mShowWifiTraffic;

   public TimelineView(Context context) {
      super(context);
      init();
   }

   public TimelineView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public TimelineView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   /**
    * Shared by all three constructors, so every instance has a time-format watcher, a direct-mode
    * controller and an icon cache holder of size 32 before inflation. The async flag is copied
    * onto the cache only when the holder already has one.
    */
   private void init() {
      Context context = getContext();
      mTimeListener = new TimeFormatWatcher(this, context);
      mMonitor = new DirectModeController(context);
      mIconsCache = new IconCacheHolder(32);
      IconCacheHolder holder = mIconsCache;
      holder.asyncLoad = true;
      if (holder.cache != null) {
         holder.cache.setAsyncLoad(holder.asyncLoad);
      }
   }

   public void setIconsCache(IconCache cache) {
      // The holder keeps the same instance; only the cache behind it changes.
      mIconsCache.setCache(cache);
   }

   @Override
   protected void onFinishInflate() {
      // Each listener added here is removed only by applyState(REMOVE), so that state must follow
      // inflation to detach the view from these singletons.
      super.onFinishInflate();

      // Listen for changes to the 'show wi-fi traffic' setting
      AppSettings.getInstance(getContext()).addListener(mSettingsListener);

      // Listen for changes to the locale
      LocaleUtils.getInstance().changeNotifier.addAction(mLocaleListener);
      // Listen for changes to time format settings
      TimeManager.getInstance().addListener(mTimeListener);
      // Listen for changes to the UID data
      UidRegistry.getInstance().listeners.addListener(mDataListener);

      // Listen for scrolling events to identify current group
      setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {}

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem,
               int visibleItemCount, int totalItemCount) {
            // Converts the flat row index into a packed group/child position. Only a move into a
            // different group produces a message.
            long pos = getExpandableListPosition(firstVisibleItem);
            if (pos != ExpandableListView.PACKED_POSITION_VALUE_NULL) {
               int group = ExpandableListView.getPackedPositionGroup(pos);
               if (group >= 0 && group != mCurrentGroup) {
                  mCurrentGroup = group;
                  if (mViewListener != null) {
                     MessageHandlerTask task = mViewListener;
                     // Drops any undelivered message first, so fast scrolling through groups 0, 1,
                     // 2 delivers only the latest index, sent as arg1 of a message with what 0.
                     task.cancelPending();
                     task.handler.sendMessage(task.handler.obtainMessage(0, group, 0, null));
                  }
               }
            }
         }
      });
      // A transparent selector keeps rows from showing a highlight on touch.
      setSelector(android.R.color.transparent);
      setOnGroupClickListener(new OnGroupClickListener() {
         @Override
         public boolean onGroupClick(ExpandableListView parent, View v,
               int groupPosition, long id) {
            // Disable expanding/collapsing of the groups
            return true;
         }
      });

      // Initial value; afterwards mSettingsListener keeps it current.
      mShowWifiTraffic = AppSettings.getInstance(getContext()).getSetting(
            SettingKey.SHOW_WIFI_TRAFFIC);

      NetworkMonitor.getInstance().addListener(mNetworkListener);
      // Seeds mConnectionState; the change flag returned here is ignored because there is nothing
      // to reload yet.
      updateConnectionType(NetworkMonitor.getInstance().getActiveNetworkInfo());

      mMonitor.start(mUsageListener);
      // Baseline for mUsageListener, so only a later real change in the direct-mode requirement
      // triggers a reload.
      mLastEnabled = mMonitor.isDirectRequired();
   }

   /**
    * Returns the earlier of the first-install and first-transfer times. Example: 1000 and 800 give
    * 800; 0 and 800 give 800; 1000 and 0 keep 1000. When both are non-positive, the transfer time
    * is returned.
    */
   protected long getTimelineOrigin() {
      // The earlier of the two times, ignoring non-positive ones
      long time = AppSettings.getInstance(getContext()).getFirstInstallTime();
      long updated = WebUsageManager.getInstance(getContext())
            .getTransferredFirstTime();
      if (time > 0 && updated > 0) {
         time = Math.min(time, updated);
      } else if (time <= 0) {
         time = updated;
      }
      return time;
   }

   public void applyState(ViewAction state) {
      switch (state) {
         case SHOW:
            mVisible = true;
            setGroupsVisible(true);
            // On SHOW only the head group is updated at once; all groups are checked again by
            // mDelayedRefreshRunnable one second later.
            TimelineGroup head = mGroups.isEmpty() ? null : mGroups.get(0);
            if (head != null && head.updateItems()) {
               mLoaded = false;
               refreshAdapter();
            }
            // Schedule a delayed refresh of the items
            postDelayed(mDelayedRefreshRunnable, DateUtils.SECOND_IN_MILLIS);
            break;
         case HIDE:
            mVisible = false;
            setGroupsVisible(false);
            break;
         // Undoes every registration from onFinishInflate, drops a pending mRefreshRunnable,
         // unsubscribes all groups and releases the icon cache.
         case REMOVE:
            AppSettings.getInstance(getContext()).removeListener(mSettingsListener);
            LocaleUtils.getInstance().changeNotifier.removeAction(mLocaleListener);
            TimeManager.getInstance().removeListener(mTimeListener);
            mMonitor.stop();
            NetworkMonitor.getInstance().removeListener(mNetworkListener);
            UidRegistry.getInstance().listeners.removeListener(mDataListener);
            cancelRefresh();
            resetGroups();
            mIconsCache.release();
            break;
         default:
            break;
      }
   }

   public final void setData(TimeSpan span, DoneCallback filter) {
      mSource = span;
      mFilter = filter;
      // Old groups are unsubscribed before the list is cleared; otherwise they would keep
      // receiving updates after leaving the list.
      resetGroups();
      mGroups.clear();
      onDataChanged();
      cancelRefresh();
      mCurrentGroup = -1;
      setAdapter(new TimelineAdapter(this));
      // Installs a fresh adapter, then starts fetching group 0 for the new span.
      addDataGroup();
   }

   /**
    * Passing the current listener does nothing. A different one cancels the old task, and null
    * leaves no listener.
    */
   public void setListener(Refreshable listener) {
      if (mListener != null) {
         if (mListener.target == listener) return;
         mListener.cancel();
         mListener = null;
      }
      if (listener != null)
         mListener = new RefreshTask(this, listener);
   }

   public void setViewListener(FormatChangeListener listener) {
      if (mViewListener != null) {
         if (mViewListener.listener == listener) return;
         mViewListener.cancel();
         mViewListener = null;
      }
      if (listener != null)
         mViewListener = new TimelineClickHandler(this, listener);
   }

   public final TimeSpan getSpanAt(int group) {
      assert group >= 0;
      // With assertions disabled, an out-of-range index yields null instead of throwing.
      return group >= 0 && group < getGroupCount() ?
            getGroup(group).getRange() : null;
   }

   public final long getGroupTotalUsed() {
      // Returns 0 when there are no groups.
      return getGroupCount() <= 0 ? 0 : getGroup(0).getTotal();
   }

   public final boolean isEmpty() {
      TimelineAdapter adapter = getUpdatesAdapter();
      return adapter == null || adapter.getGroupCount() == 0;
   }

   @Override
   public final void updateIcon(int uid, Drawable icon) {
      // Walks only the visible rows. Child view index is the list position minus
      // getFirstVisiblePosition, because getChildAt counts from the first visible row.
      for (int pos = getFirstVisiblePosition(); pos <= getLastVisiblePosition(); ++pos) {
         long lpos = getExpandableListPosition(pos);
         if (PACKED_POSITION_TYPE_CHILD == getPackedPositionType(lpos)) {
            TimelineItem item = (TimelineItem) getUpdatesAdapter().getChild(
                  getPackedPositionGroup(lpos), getPackedPositionChild(lpos));
            if (item != null) {
               // Assumes app items are TimelineItemApp2 and that their row views are
               // TimelineItemApp; the casts throw otherwise.
               if (item.isApp() && ((TimelineItemApp2) item).getAppId() == uid) {
                  ((TimelineItemApp) getChildAt(pos - getFirstVisiblePosition())).setIcon(icon);
               }
            }
         }
      }
   }

   @Override
   public View getView() {
      return this;
   }

   // Methods to be implemented by the concrete class

   protected abstract TimelinePeriod getFormat();

   protected abstract StatsBuffer createLoader(TimeSpan source, MainThreadDispatcher dispatcher);

   /**
    * Returning null means there is no group at next_group, and addDataGroup then adds nothing.
    */
   protected abstract TimeSpan findGroupData(TimeSpan source, int next_group);

   protected abstract View createGroupView(LayoutInflater inflater,
         View convertView, ViewGroup parent, LoadState state, TimeSpan data);

   protected abstract List<TimelineItem> buildItems(Map<Long, List<UsageRange>> data,
         List<NetworkState> network, boolean threshold);

   protected View.OnClickListener getItemClickListener(TimelineItem item, TimeSpan span) { return null; }

   // Methods providing data to adapter, access groups

   protected void onDataChanged() {}

   private void setGroupsVisible(boolean visible) {
      for (int i = 0; i < mGroups.size(); ++i) {
         mGroups.get(i).setVisible(visible);
      }
   }

   private void resetGroups() {
      for (int i = 0; i < mGroups.size(); ++i) {
         mGroups.get(i).unsubscribe();
      }
   }

   final void addDataGroup() {
      // The current size is the index of the group about to be created, e.g. 2 existing groups ask
      // for index 2.
      final int pos = mGroups.size();
      TimeSpan span = findGroupData(mSource, pos);
      if (span != null) {
         TimelineGroup data = new TimelineGroup(this);
         // A new group inherits the current visibility, so groups added while hidden stay inactive
         // until SHOW.
         data.setVisible(mVisible);
         DoneCallback filter = span.containsNow() ? mFilter : null;
         data.startFetch(span, filter);
         mGroups.add(data);
         refreshAdapter();
      }
   }

   final TimelineGroup getGroup(int group) {
      assert group < mGroups.size();
      return mGroups.get(group);
   }

   final int getGroupCount() {
      return mGroups.size();
   }

   final void cancelRefresh() {
      // Removes only mRefreshRunnable queued on mHandler; mDelayedRefreshRunnable is posted on the
      // view itself.
      mHandler.removeCallbacks(mRefreshRunnable);
   }

   // UI update handling

   final void refreshAdapter() {
      // Force the ExpandableListView to update
      TimelineAdapter adapter = getUpdatesAdapter();
      // No adapter yet, for example before setData; one is created so the groups become visible.
      if (adapter == null) {
         setAdapter(new TimelineAdapter(this));
      } else {
         adapter.refresh();
      }
      // The listener is posted after every refresh, so it sees the updated rows.
      if (mListener != null) {
         mListener.post();
      }
   }

   // Told by the adapter when it expands a group; the listener is refreshed for the new rows.
   static void onGroupExpanded(TimelineView timeline) {
      // The new rows of an expanded group also need the listener's pass.
      if (timeline.mListener != null) timeline.mListener.post();
   }

   /**
    * Bound to the looper of the thread that constructs the view.
    */
   final Handler mHandler = new Handler();

   final Runnable mRefreshRunnable = new Runnable() {
      @Override
      public final void run() {
         refreshAdapter();
      }
   };

   // Listeners

   private final SettingListener mSettingsListener = new SettingListener() {
      @Override
      public final void onSettingChanged(SettingKey key, boolean newValue) {
         if (key == SettingKey.SHOW_WIFI_TRAFFIC) {
            mShowWifiTraffic = newValue;
            refreshGroupsIfChanged();
         }
      }
   };

   /**
    * The |= assignment still calls subscribe on every group after one returns true, and the
    * adapter is refreshed at most once.
    */
   final protected void refreshGroupsIfChanged() {
      boolean updated = false;
      for (int i = 0; i < mGroups.size(); ++i) {
         TimelineGroup data = mGroups.get(i);
         updated |= data.subscribe();
      }
      if (updated) refreshAdapter();
   }

   final Runnable mDelayedRefreshRunnable = new Runnable() {
      @Override
      public final void run() {
         // Removes any further queued copy so a burst of SHOW events updates the groups once.
         removeCallbacks(mDelayedRefreshRunnable);
         boolean updated = false;
         for (int i = 0; i < mGroups.size(); ++i) {
            TimelineGroup data = mGroups.get(i);
            updated |= data.updateItems();
         }
         if (updated) {
            mLoaded = false;
            refreshAdapter();
         }
      }
   };

   private final UidListener mDataListener = new UidListener() {
      @Override
      public final void onChanged() {
         // Cancels the pending delayed refresh because the same update runs here immediately.
         mLoaded = true;
         removeCallbacks(mDelayedRefreshRunnable);
         boolean updated = false;
         for (int i = 0; i < mGroups.size(); ++i) {
            TimelineGroup data = mGroups.get(i);
            updated |= data.updateItems();
         }
         if (updated) {
            mLoaded = false;
            refreshAdapter();
         }
      }
   };

   /**
    * Matches the result of updateConnectionType(null) until the first real network info arrives.
    */
   ConnectionState mConnectionState = ConnectionState.NO_CONNECTION;

   private final NetworkChangeListener mNetworkListener = new NetworkChangeListener() {
      @Override
      public final void onNetworkChanged(NetworkInfo info) {
         // Reloads only if the connection type changed and at least one group is unbounded;
         // bounded groups are left as they are.
         if (updateConnectionType(info)) {
            boolean changed = false;
            for (int i=0; i < mGroups.size(); ++i) {
               if (mGroups.get(i).isUnbounded()) {
                  changed = true;
                  break;
               }
            }
            if (changed) {
               mReloadRequired = true;
               removeCallbacks(mDelayedRefreshRunnable);
               boolean updated = false;
               for (int i = 0; i < mGroups.size(); ++i) {
                  TimelineGroup data = mGroups.get(i);
                  updated |= data.updateItems();
               }
               if (updated) {
                  mLoaded = false;
                  refreshAdapter();
               }
            }
         }
      }
   };

   /**
    * Maps null info to NO_CONNECTION, Wi-Fi to CONNECTED_TO_WIFI and any other type to
    * CONNECTED_TO_OTHER. Returns true only when this differs from the stored state, e.g. Wi-Fi
    * then Wi-Fi again returns false.
    */
   private boolean updateConnectionType(NetworkInfo info) {
      ConnectionState type;
      if (info == null) {
         type = ConnectionState.NO_CONNECTION;
      } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
         type = ConnectionState.CONNECTED_TO_WIFI;
      } else {
         type = ConnectionState.CONNECTED_TO_OTHER;
      }
      if (type != mConnectionState) {
         mConnectionState = type;
         return true;
      }
      return false;
   }

   private final UpdateCallback mUsageListener = new UpdateCallback() {
      @Override
      public final void onUpdate() {
         boolean isEnabled = mMonitor.isDirectRequired();
         if (mLastEnabled != isEnabled) {
            mLastEnabled = isEnabled;
            // A change in the direct-mode requirement reloads only while not connected to a
            // non-Wi-Fi network; mLastEnabled is updated either way.
            if (!mConnectionState.isConnectedToOther()) {
               mReloadRequired = true;
               removeCallbacks(mDelayedRefreshRunnable);
               boolean updated = false;
               for (int i = 0; i < mGroups.size(); ++i) {
                  TimelineGroup data = mGroups.get(i);
                  updated |= data.updateItems();
               }
               if (updated) {
                  mLoaded = false;
                  refreshAdapter();
               }
            }
         }
      }
   };

   private final Action mLocaleListener = new Action() {
      @Override
      public final void perform() {
         // Row text depends on the locale, so a plain refresh redraws it.
         refreshAdapter();
      }
   };

   private TimelineAdapter getUpdatesAdapter() {
      ExpandableListAdapter adapter = getExpandableListAdapter();
      if (adapter == null) {
         return null;
      }
      // The header/footer list wraps the adapter in a WrapperListAdapter, so the TimelineAdapter
      // is unwrapped here; any other adapter type causes a ClassCastException.
      return (adapter instanceof TimelineAdapter ? (TimelineAdapter) adapter :
            (TimelineAdapter) (ExpandableListAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter());
   }
}

/*
 * Shows one of three child views for the home screen's center indicator: night mode while
 * SleepModeManager reports sleeping, off when Ipv6Checks.isEnabled is false, and on otherwise.
 * While attached it listens to app settings, VPN state, network changes, a DirectModeController
 * and EventBus events. State-affecting sources call refreshState, while network and connectivity
 * updates only rewrite the on view's message. Clicks on any of the three frames are passed to a
 * single external listener.
 */
package com.opera.max.ui.v5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.NetworkStateManager;
import com.opera.max.core.web.DirectModeController;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.VpnPreparedEvent;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.ScreenEvent;
import com.opera.max.core.web.SleepModeManager;
import com.opera.max.core.web.TriggerCallback;
import com.opera.max.core.web.UpdateCallback;
import com.opera.max.core.web.VpnStateManager;
import com.drarino.max.sdk.R;

public class HomeCenterIndicatorView extends ViewAnimator implements View.OnClickListener {

    /**
     * Milliseconds for the 1 to 0.9 press scale of the center animator.
     */
    private static final long animationDuration = 80;

    private DirectModeController connectivityMonitor;
    private float centerScale;
    private ValueAnimator centerAnimator = null;

    private View.OnClickListener centerClickListener = null;

    /**
     * Null until the first setIndicatorState with a state, so that first call always switches the
     * displayed child.
     */
    private DisplayMode indicatorState = null;

    private final SettingListener settingChangeListener = new SettingListener() {
        @Override
        public final void onSettingChanged(SettingKey key, boolean newValue) {
            // Only these three keys affect the indicator; any other setting change is ignored.
            switch (key) {
                case TURBO_SERVICE_AVAILABLE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case VPN_DIRECT_MODE:
                    refreshState();
                    break;
                default:
                    break;
            }
        }
    };

    private final TriggerCallback vpnStateListener = new TriggerCallback() {
        @Override
        public final void onTrigger() {
            refreshState();
        }
    };

    private final NetworkChangeListener networkInfoListener = new NetworkChangeListener() {
        @Override
        public final void onNetworkChanged(NetworkInfo networkInfo) {
            // Network and connectivity changes leave the displayed child alone and only rewrite
            // the message text.
            updateMessage();
        }
    };

    private final UpdateCallback connectivityListener = new UpdateCallback() {
        @Override
        public final void onUpdate() {
            updateMessage();
        }
    };

    public HomeCenterIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCenterAnimator();

    }
    public HomeCenterIndicatorView(Context context) {
        super(context);
        initCenterAnimator();
    }

    public float getCenterScale() {
        return centerScale;
    }

    /**
     * The animator drives this setter and getCenterScale by reflection via the "centerScale"
     * property name, so renaming either breaks it.
     */
    public void setCenterScale(float scale) {
        this.centerScale = scale;
        setScaleX(centerScale);
        setScaleY(centerScale);
    }

    public void setOnCenterClickListener(View.OnClickListener onClickListener) {
        this.centerClickListener = onClickListener;
    }

    public final void refreshState() {
        setEnabled(true);
        // A running press animation is cut short and the scale snapped back to 1 so the view is
        // not left shrunk.
        if (centerAnimator.isRunning()) {
            centerAnimator.cancel();
            setCenterScale(1f);
        }
        if (SleepModeManager.getInstance().isSleeping()) {
            setIndicatorState(DisplayMode.NIGHT_MODE);

        } else {
            // Night mode takes precedence; the on/off choice is only made when not sleeping.
            if (!Ipv6Checks.isEnabled(getContext())) {
                setIndicatorState(DisplayMode.OFF);
            } else {
                setIndicatorState(DisplayMode.ON);
            }
        }
    }

    private void initCenterAnimator() {
        centerAnimator = ObjectAnimator.ofFloat(this, "centerScale", 1f, 0.9f);
        centerAnimator.setDuration(animationDuration);
        centerAnimator.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three frames forward to onClick, which hands the clicked frame to
        // centerClickListener, so callers can tell states apart by view id.
        findViewById(R.id.frame_home_center_on).setOnClickListener(this);
        findViewById(R.id.frame_home_center_off).setOnClickListener(this);
        findViewById(R.id.frame_home_center_night).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            Context context = getContext();
            AppSettings.getInstance(context).addListener(settingChangeListener);
            VpnStateManager.getInstance().addListener(vpnStateListener);
            NetworkMonitor.getInstance().addListener(networkInfoListener);
            // A new controller is created on each attach and stopped and dropped on detach, so
            // detach must follow attach.
            connectivityMonitor = new DirectModeController(getContext());
            connectivityMonitor.start(connectivityListener);
            refreshState();
            EventBus.register(this);
        } else {
            // In the layout editor no listeners are registered and the on view is shown without
            // its message being set.
            setIndicatorState(DisplayMode.ON);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            Context context = getContext();
            VpnStateManager.getInstance().removeListener(vpnStateListener);
            AppSettings.getInstance(context).removeListener(settingChangeListener);
            NetworkMonitor.getInstance().removeListener(networkInfoListener);
            connectivityMonitor.stop();
            connectivityMonitor = null;
            EventBus.unregister(this);
        }
        // Runs in edit mode too; unlike refreshState it leaves the scale wherever the cancel
        // stopped it.
        cancelCenterAnimation();
    }

    public final void setIndicatorState(DisplayMode state) {

        // Re-setting the same state skips the view switch, but ON still refreshes its message,
        // e.g. when TURBO_SERVICE_AVAILABLE flips while on.
        if (state == indicatorState) {
            if (state == DisplayMode.ON) {
                updateMessage();
            }
            return;
        }
        indicatorState = state;
        // Child order is fixed: 0 is on, 1 night mode, 2 off; any state other than NIGHT_MODE and
        // OFF shows child 0.
        switch (state) {
            case NIGHT_MODE:
                setDisplayedChild(1);
                break;

            case OFF:
                setDisplayedChild(2);
                break;
            default:
                setDisplayedChild(0);
                updateMessage();
                break;
        }
    }

    public void onEventMainThread(VpnPreparedEvent event) {
        refreshState();
    }

    public void onEventMainThread(ScreenEvent event) {
        refreshState();
    }

    public final void cancelCenterAnimation() {
        if (centerAnimator.isRunning()) {
            centerAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (centerClickListener != null) {
            // v is the clicked frame, not this view.
            centerClickListener.onClick(v);
        }
    }

    final void updateMessage() {
        if (!isInEditMode()) {
            TextView message = (TextView) findViewById(R.id.tv_msg);
            // Without a tv_msg view nothing is updated.
            if (message != null) {
                NetworkInfo info = NetworkMonitor.getInstance().getActiveNetworkInfo();
                // Checks run in order: no active network wins over turbo unavailability, which
                // wins over the Wi-Fi or mobile message.
                if (info == null) {
                    message.setText(R.string.v5_home_center_msg_no_conn);
                    // Error messages clear the check icon that an earlier success message may have
                    // set.
                    message.setCompoundDrawables(null, null, null, null);
                    return;
                }
                if (!AppSettings.getInstance(getContext()).getSetting(SettingKey.TURBO_SERVICE_AVAILABLE)) {
                    message.setText(R.string.v5_home_center_msg_turbo_down);
                    message.setCompoundDrawables(null, null, null, null);
                    return;
                }

                // Any type NetworkStateManager does not class as mobile gets the Wi-Fi message.
                if (!NetworkStateManager.isMobileType(info.getType())) {
                    message.setText(R.string.v5_home_center_msg_wifi);
                } else {
                    message.setText(R.string.v5_home_center_msg_nomal);
                }
                // The intrinsic-bounds variant is used because a drawable fresh from resources has
                // no bounds, and setCompoundDrawables would draw nothing.
                message.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.v5_home_center_check_tag), null, null, null);
            }
        }
    }

}

/*
 * Concrete package list that reads the TrafficPackages resource through the shared
 * ContentFetcherCache and renders each package row with its title, description, price and purchase
 * button. Tapping the button opens a confirmation dialog, and the dialog's listener runs the
 * package's action. For an SMS action, that listener first attaches a result callback that toasts
 * success or failure. By default, only packages flagged showAtHome are listed.
 */
package com.opera.max.ui.v2.services;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.HttpContentFetcher;
import com.opera.max.core.util.SmsResultListener;
import com.opera.max.core.util.ToastController;
import com.opera.max.ui.drarino.DrarinoConfirmDialog;
import com.drarino.max.sdk.R;

public class TrafficPackageFragment extends TrafficListFragment<TrafficPackage> {
    @Override
    protected final HttpContentFetcher createFetcher() {
        // The shared cache gives every fragment asking for the same URL one fetcher for as long as
        // any of them holds it.
        return ContentFetcherCache.getInstance(ApplicationEnvironment.getAppContext())
                .getFetcher(TrafficResource.TrafficPackages);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.traffic_package, container, false);
    }

    @Override
    protected final Class<TrafficPackage> getItemClass() {
        return TrafficPackage.class;
    }

    @Override
    protected final View getItemView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every field and the button listener are
        // reassigned below, so nothing from the previous package remains.
        if (convertView == null) {
            convertView = getActivity()
                    .getLayoutInflater().inflate(R.layout.traffic_package_item, parent, false);
        }
        // position is already an item index supplied by the adapter, not a row number.
        final TrafficPackage pkg = this.items.get(position);
        setText2(convertView, R.id.title, pkg.title);
        setText2(convertView, R.id.desc, pkg.desc);
        // The int price is passed as the format argument of the rmb_price string.
        setText2(convertView, R.id.price,
                getActivity().getResources().getString(R.string.rmb_price, pkg.price));
        final View actionButton = convertView.findViewById(R.id.action);
        if (pkg.action != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The dialog shows the package's title and description, and the listener
                    // passed last executes the purchase.
                    DrarinoConfirmDialog.create(
                            pkg.title,
                            pkg.desc,
                            null,
                            getActivity().getResources().getString(
                                    R.string.v2_traffic_purchase_dialog_ok),
                            getActivity().getResources().getString(
                                    R.string.v2_traffic_purchase_dialog_cancel),
                            new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    // pkg is captured from this row's binding, so the action
                                    // belongs to the package shown when the button was bound.
                                    Action action = pkg.action;
                                    if (action instanceof SmsAction) {
                                        ((SmsAction)action).callback = new SmsResultListener() {
                                            @SuppressLint("ShowToast")
                                            @Override
                                            public final void onSmsResult(
                                                    int smsId,
                                                    int result) {
                                                int toastResId;
                                                // A result of 0 counts as sent; any other code shows
                                                // the failure message.
                                                if (result == 0) {
                                                    toastResId =
                                                            R.string.v2_traffic_purchase_send_sms_ok;
                                                } else {
                                                    toastResId =
                                                            R.string.v2_traffic_purchase_send_sms_failed;
                                                }
                                                // The application context lets the toast be shown
                                                // even if this fragment's activity is already gone
                                                // when the result arrives.
                                                Toast toast = Toast.makeText(
                                                        ApplicationEnvironment.getAppContext(),
                                                        toastResId,
                                                        Toast.LENGTH_LONG);
                                                ToastController.showToast(toast);
                                            }
                                        };
                                    }
                                    // For actions other than SMS, execute runs with no extra
                                    // setup.
                                    action.execute();
                                }
                            }).show(getFragmentManager(), "DrarinoConfirmDialogFragment");
                }
            });
        } else {
            // A recycled row must not keep the purchase action of another package
            actionButton.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    protected boolean includeItem(TrafficPackage item) {
        // The home list shows only packages flagged showAtHome; TrafficPackageAllFragment
        // overrides this to include every package.
        return item.showAtHome;
    }

    @Override
    public final int getTitleId() {
        return R.string.v2_tab_title_packages;
    }

    @Override
    public final int getIconId() {
        return R.drawable.packages_tab_icon;
    }
}

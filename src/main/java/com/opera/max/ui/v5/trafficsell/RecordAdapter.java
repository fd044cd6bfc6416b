/*
 * Turns the fragment's PaymentOrder pages into list rows. setRecords replaces the list with the
 * first page and addRecords appends later pages. Both ignore null or empty input and refresh the
 * list only when something changed. getView fills each row from one order, reusing inflated rows
 * through a RecordViewHolder stored as the view tag.
 */
package com.opera.max.ui.v5.trafficsell;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.opera.max.core.order.PaymentOrder;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.List;

final class RecordAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final OrderRecordFragment fragment;

    /**
     * Starts empty so getCount works before the first page. setRecords keeps the caller's list
     * itself, so later pages are appended into that same list.
     */
    private List<PaymentOrder> records;

    public RecordAdapter(OrderRecordFragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
        records = new ArrayList<PaymentOrder>();
    }

    public final void addRecords(List<PaymentOrder> paymentOrders) {
        if (!ContactUtils.isListEmpty(paymentOrders)) {
            if (records == null) {
                records = paymentOrders;
            } else {
                records.addAll(paymentOrders);
            }
            notifyDataSetChanged();
        }
    }

    public final void setRecords(List<PaymentOrder> paymentOrders) {
        if (!ContactUtils.isListEmpty(paymentOrders)) {
            records = paymentOrders;
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return records.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the order.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        // Inflates and caches the views only for a new row; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v5_sell_record_item_view, null);
            holder = new RecordViewHolder(fragment, (byte) 0);

            holder.dateView = (TextView) convertView.findViewById(R.id.v5_sell_item_date);
            holder.statusView = (TextView) convertView.findViewById(R.id.v5_sell_item_status);
            holder.titleView = (TextView) convertView.findViewById(R.id.v5_sell_item_title);
            holder.phoneView = (TextView) convertView.findViewById(R.id.v5_sell_item_phone);
            holder.amountView = (TextView) convertView.findViewById(R.id.v5_sell_item_amount);
            holder.paymentView = (TextView) convertView.findViewById(R.id.v5_sell_item_payment);
            holder.activityTitleView = (TextView) convertView.findViewById(R.id.v5_sell_item_activity_title);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        final PaymentOrder record = records.get(position);
        holder.dateView.setText(record.timestamp);
        holder.statusView.setText(record.status);
        // The title is the recharge label followed directly by the order title.
        holder.titleView.setText(holder.fragment.getString(R.string.v5_sell_recharge) + record.title);
        holder.phoneView.setText(record.phone);
        // Shown with the leading currency sign and up to two decimals: a fee of 30.0 reads as the
        // sign followed by "30".
        holder.amountView.setText(ContactUtils.formatYuan(record.fee));

        // Only "alipay" and "weixin" map to labels. Any other type clears the text, so a recycled
        // row keeps no old label.
        if (record.payType.equals("alipay")) {
            holder.paymentView.setText(holder.fragment.getString(R.string.v5_sell_alipay));
        } else if (record.payType.equals("weixin")) {
            holder.paymentView.setText(holder.fragment.getString(R.string.v5_sell_weixin_pay));
        } else {
            holder.paymentView.setText("");
        }

        // Status 400 gets the green color and every other code the gray one. The color is set each
        // time because rows are reused.
        if (record.statusCode == 400) {
            holder.statusView.setTextColor(holder.fragment.getResources().getColor(R.color.sell_pay_status_green));
        } else {
            holder.statusView.setTextColor(holder.fragment.getResources().getColor(R.color.sell_gray_21));
        }

        // The activity line shows only when both title and body are non-empty and not the text
        // "null". The two parts are joined by two spaces.
        if (!(OrderRecordFragment.isEmptyOrNULL(record.activityResultTitle)
                || OrderRecordFragment.isEmptyOrNULL(record.activityResultBody))) {
            holder.activityTitleView.setVisibility(View.VISIBLE);
            holder.activityTitleView.setText(record.activityResultTitle + "  " + record.activityResultBody);
        } else {
            holder.activityTitleView.setVisibility(View.GONE);
        }
        return convertView;
    }
}

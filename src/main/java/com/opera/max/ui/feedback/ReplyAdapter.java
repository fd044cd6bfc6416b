/*
 * Adapts the activity's conversation replies to list rows, reading the live reply list on every
 * call rather than keeping a copy, so a notifyDataSetChanged after the conversation changes is
 * enough to redraw. Developer replies and user replies share one row layout, with one of two text
 * views shown.
 */
package com.opera.max.ui.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarino.max.sdk.R;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

final class ReplyAdapter extends BaseAdapter {

    final DrarinoConversationActivity activity;
    Context context;
    LayoutInflater inflater;

    public ReplyAdapter(DrarinoConversationActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        // A null reply list counts as empty.
        List<Reply> replyList = activity.conversation.getReplyList();
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.conversation.getReplyList().get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id changes when a row moves.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;

        // New rows look up their views once and store them in a ReplyViewHolder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.umeng_fb_list_item, null);
            holder = new ReplyViewHolder(this);
            holder.dateView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
            holder.devView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_dev);
            holder.cusView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_cus);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        Reply reply = activity.conversation.getReplyList().get(position);
        if (reply instanceof DevReply) {
            holder.cusView.setVisibility(View.GONE);
            holder.devView.setVisibility(View.VISIBLE);
            holder.devView.setText(reply.getContent());
            // The tip is set in both branches because a recycled row may still show it from an
            // earlier reply.
            convertView.findViewById(R.id.umeng_fb_sending_tips).setVisibility(View.GONE);
        } else {
            holder.cusView.setVisibility(View.VISIBLE);
            holder.devView.setVisibility(View.GONE);
            holder.cusView.setText(reply.getContent());

            // A user reply shows the sending tip only while it is unsent and was posted from this
            // screen, e.g. a reply still in sendingReplies but already SENT shows none.
            if (Reply.STATUS.SENT != reply.getStatus() && activity.sendingReplies.contains(reply)) {
                convertView.findViewById(R.id.umeng_fb_sending_tips).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.umeng_fb_sending_tips).setVisibility(View.GONE);
            }
        }

        // Formats the reply time with the default locale's date and time style.
        holder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
        return convertView;
    }

}

/*
 * Renders the replies under one comment as single text lines of the form "sender [reply-word
 * recipient]: body". Each name is wrapped in a clickable NameClickable span. Taps on a line are
 * passed to an IReplyItemClickListener only when the row's ReplyMovementMethod reports
 * isPassToTv(). Data and listener are set from outside, as CommentAdapter does on each bind. Each
 * row view owns one ReplyMovementMethod through its ViewHolder.
 */
package com.solvifen.alaya.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.comment.bean.ReplyItemBean;
import com.solvifen.alaya.comment.spannable.NameClickListener;
import com.solvifen.alaya.comment.spannable.NameClickable;
import com.solvifen.alaya.comment.spannable.ReplyMovementMethod;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    private List<ReplyItemBean> datasource = new ArrayList<ReplyItemBean>();
    private  Context context;
    private IReplyItemClickListener replyItemClickListener;

    /**
     * Stores the given list by reference; unlike setDatasource, it does not guard against null.
     */
    public ReplyAdapter(Activity context, List<ReplyItemBean> datasource) {
        this.context = context;
        this.datasource = datasource;
    }

    public ReplyAdapter(Context context) {
        this.context = context;

    }

    public void setReplyClickListener(IReplyItemClickListener replyClickListener) {
        this.replyItemClickListener = replyClickListener;
    }

    /**
     * A null argument keeps the current list, and the view is refreshed in either case.
     */
    public void setDatasource(List<ReplyItemBean> datasource) {
        if (datasource != null) {
            this.datasource = datasource;
        }
        notifyDataSetChanged();
    }

    public List<ReplyItemBean> getDatasource() {
        return datasource;
    }

    @Override
    public int getCount() {
        return datasource.size();
    }

    @Override
    public Object getItem(int position) {
        return datasource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ReplyAdapter.ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.a_comment_reply_item, null);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ReplyItemBean replyItemBean = datasource.get(position);
        String fromName = replyItemBean.getFrom().getNickname();
        if (fromName == null) {
            fromName = "";
        } else {
            fromName = replyItemBean.getFrom().getNickname();
        }
        // The recipient is shown only when the from and to user ids differ, so a reply addressed
        // to the sender themselves renders as "sender: body".
        String toName = "";
        if (!replyItemBean.getFrom().get_id().equals(replyItemBean.getTo().get_id())) {
            if (replyItemBean.getTo().getNickname() != null) {
                toName = replyItemBean.getTo().getNickname();
            }
        }

        // 0: sender name, 1: recipient name
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // The pieces are appended in display order. The reply word and recipient are added only
        // when toName is non-empty, and the colon and body are always added.
        sp.append(setClickableSpan(fromName, 0));
        if (!TextUtils.isEmpty(toName)) {

            sp.append(context.getString(R.string.comment_most_reply));
            sp.append(setClickableSpan(toName, 1));
        }

        sp.append(context.getString(R.string.comment_colon));

        String replyBody = replyItemBean.getBody();

        sp.append(new SpannableString(replyBody));

        vh.replyTv.setText(sp);

        final ReplyMovementMethod replyMovementMethod = vh.replyMovementMethod;
        vh.replyTv.setMovementMethod(replyMovementMethod);
        // The click is forwarded only when the movement method reports isPassToTv().
        // replyItemClickListener must already be set, because it is called without a null check.
        vh.replyTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (replyMovementMethod.isPassToTv()) {

                    replyItemClickListener.onItemClick(position);
                }

            }
        });

        return convertView;
    }

    /**
     * The span covers the whole name, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards,
     * such as the colon and the body, from becoming part of the clickable range.
     */
    private SpannableString setClickableSpan(String name, int nameType) {
        SpannableString ss = new SpannableString(name);
        NameClickListener nameClickListener = new NameClickListener(context, ss, "");

        NameClickable nickNameClick = new NameClickable(context, nameClickListener, nameType);
        ss.setSpan(nickNameClick, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private class ViewHolder {

        TextView replyTv;
        ReplyMovementMethod replyMovementMethod;

        /**
         * The movement method is created once per row view and reused each time the row is
         * rebound, with the same color resource passed for both of its color arguments.
         */
        public ViewHolder(View view) {
            replyTv = (TextView) view.findViewById(R.id.reply_tv);
            replyMovementMethod = new ReplyMovementMethod(context, R.color.comment_reply_name_selector_color, R.color.comment_reply_name_selector_color);
            view.setTag(this);
        }
    }

    public interface IReplyItemClickListener {
        void onItemClick(int position);
    }

}

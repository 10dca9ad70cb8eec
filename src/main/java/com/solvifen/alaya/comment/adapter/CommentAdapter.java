/*
 * Binds a list of comments to a ListView row layout, with each row showing the avatar, nickname,
 * body, relative time and a nested ReplyListView driven by its own ReplyAdapter. The adapter also
 * acts as the view callback for a CommentPresenter it creates. It hands that presenter to the
 * CommentPublicContral, so results from adding or deleting comments and replies come back through
 * the update2* methods, which change the list and refresh it. Taps on the reply button or on a
 * reply row go to the controller's editTextBodyVisible with the comment, its row position, the
 * target user, a reply index and a mode (0 for the button, 1 for a reply row).
 */
package com.solvifen.alaya.comment.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.ReplyItemBean;
import com.solvifen.alaya.comment.contral.CommentPublicContral;
import com.solvifen.alaya.comment.presenter.CommentPresenter;
import com.solvifen.alaya.comment.view.ICommentViewUpdate;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.ui.views.ReplyListView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter implements ICommentViewUpdate {
    private List<CommentItemBean> datas = new ArrayList<>();
    private Context context;
    private CommentPresenter presenter;
    private CommentPublicContral commentContral;
    private RelativeLayout commentEmptyLay;

    /**
     * The controller must be non-null here, because setmCommentPresenter is called on it
     * unconditionally. The presenter is built with this adapter as its ICommentViewUpdate, so its
     * results come back to the update2* methods below.
     */
    public CommentAdapter(Context context, CommentPublicContral commentContral, RelativeLayout commentEmptyLay) {
        this.context = context;
        presenter = new CommentPresenter(this);
        this.commentContral = commentContral;
        this.commentEmptyLay = commentEmptyLay;
        commentContral.setmCommentPresenter(presenter);

    }

    /**
     * A null argument keeps the current list but still triggers a refresh. A non-null list is
     * stored by reference, so later inserts and removals also change the caller's list.
     */
    public void setDatas(List<CommentItemBean> datas) {
        if (datas != null) {
            this.datas = datas;
        }
        notifyDataSetChanged();
    }

    public List<CommentItemBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Uses the ViewHolder pattern: a fresh inflate builds the holder and stores it as the view's
     * tag, and a recycled view gets its holder back from the tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            view = View.inflate(context, R.layout.a_comment_item, null);
            vh = new ViewHolder(view);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final CommentItemBean commentItemBean = datas.get(position);

        //图片
        String avatar = commentItemBean.getFrom().getPhoto();
        if (avatar == null) {
            avatar = "";
        }
        if (!avatar.equals("")) {
            String httpUrl = avatar;
            String httpFlag = avatar.substring(0, 4);
            if (!httpFlag.equals("http")) {
                httpUrl = "https://media.example/upload/" + avatar;
            }
            ImageLoader.getInstance().displayImage(httpUrl, vh.headIv);
        }

        //昵称
        String nickName = commentItemBean.getFrom().getNickname();
        if (nickName == null) {
            nickName = "";
        }

        vh.nickNameTv.setText(nickName);

        //评论的内容
        String commentBody = commentItemBean.getBody();
        if (commentBody == null) {
            commentBody = "";
        }
        vh.commentBodyTv.setText(commentBody);
        //时间
        String timeStr = commentItemBean.getCreate();
        if (timeStr == null) {
            timeStr = "";
        }
        // The stored server time is converted to local time first and then formatted relative to
        // now; an empty or null value shows as blank text.
        if (!timeStr.equals("")) {
            timeStr = DateTimeUtil.getStandardDate(DateTimeUtil.sqlTimeToLocalTime(timeStr), context);
        }
        vh.timeTv.setText(timeStr);

        List<ReplyItemBean> replysDatas = commentItemBean.getReplys();
        // The reply adapter inside the holder is reused across recycled rows, so its data source
        // and click callback are replaced on every bind with the current comment's values.
        if (commentItemBean.hasReply()) {
            vh.replyAdapter.setDatasource(replysDatas);
            vh.replyAdapter.setReplyClickListener(new ReplyItemOnClickListener(commentItemBean, replysDatas, position));
            vh.replyListView.setVisibility(View.VISIBLE);
            // Clears the item click listener so that taps are handled only through the reply
            // adapter's own callback and not a second time by the list view.
            vh.replyListView.setOnItemClickListener(null);//取消item的点击
            vh.replyListView.setOnItemLongClickListener(new OnReplyItemLongClickListener(replysDatas, position));

        } else {
            vh.replyListView.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that it captures this row's comment and
        // position and not those of a row the view was recycled from.
        vh.replyBt.setOnTouchListener(new ReplyOnTouchListener(commentItemBean, position));
        return view;
    }

    @Override
    public void update2AddComment(CommentItemBean commentItemBean) {
        if (commentItemBean != null && commentContral != null) {
            datas.add(0, commentItemBean);
            upDataUI();
            notifyDataSetChanged();
        }
    }

    private void upDataUI() {
        if (commentEmptyLay != null && commentEmptyLay.getVisibility() == View.VISIBLE) {
            commentEmptyLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void update2DeleteComment(String commentId) {
        for (int i = 0; i < datas.size(); i++) {
            CommentItemBean mCurrentComment = datas.get(i);
            if (commentId.equals(mCurrentComment.get_id())) {
                getDatas().remove(i);
                notifyDataSetChanged();
                return;
            }
        }

    }

    @Override
    public void update2AddReply(int commentPosition, ReplyItemBean replyItemBean) {
        if (replyItemBean != null) {
            getDatas().get(commentPosition).getReplys().add(replyItemBean);
            notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteReply(int commentPosition, String replyId) {
        List<ReplyItemBean> delReplyDatasource = getDatas().get(commentPosition).getReplys();
        for (int i = 0; i < delReplyDatasource.size(); i++) {
            if (replyId.equals(delReplyDatasource.get(i).get_id())) {

                getDatas().get(commentPosition).getReplys().remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    private class OnReplyItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private int position;
        private List<ReplyItemBean> replysDatas;

        private OnReplyItemLongClickListener(List<ReplyItemBean> replysDatas, int position) {
            this.replysDatas = replysDatas;
            this.position = position;
        }

        /**
         * Returns true, so a long-press on a reply is consumed and no further long-click handling
         * runs.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }
    }

    private class ReplyItemOnClickListener implements ReplyAdapter.IReplyItemClickListener {
        private List<ReplyItemBean> replysDatas;
        private int position;
        private CommentItemBean commentItem;

        private ReplyItemOnClickListener(CommentItemBean commentItem, List<ReplyItemBean> replysDatas, int position) {
            this.replysDatas = replysDatas;
            this.position = position;
            this.commentItem = commentItem;
        }

        @Override
        public void onItemClick(int replyPostion) {
            ReplyItemBean replyItemBean = replysDatas.get(replyPostion);
            String userId = replyItemBean.getFrom().get_id();
            String loginUserId = UserUtils.getLoginUserId(context);
            if (loginUserId.equals(userId)) {
                return;
            }
            if (commentContral != null) {
                commentContral.editTextBodyVisible(View.VISIBLE, commentItem, position, replyItemBean.getFrom(), replyPostion, 1);
            }
        }
    }

    private class ReplyOnTouchListener implements View.OnTouchListener {
        private CommentItemBean commentItem;
        private int position;

        private ReplyOnTouchListener(CommentItemBean commentItem, int position) {
            this.commentItem = commentItem;
            this.position = position;

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (commentContral == null || commentItem == null) {
                    return false;
                }
                int replyPostion = commentItem.getReplys() == null ? 0 : commentItem.getReplys().size();
                commentContral.editTextBodyVisible(View.VISIBLE, commentItem, position, commentItem.getFrom(), replyPostion, 0);
            }
            return false;
        }
    }

    /**
     * Built once per inflated row and stored as the view's tag by its constructor. If context is
     * null, initData returns early, leaving replyAdapter null.
     */
    private final class ViewHolder {
        public CircularImage headIv;
        public TextView nickNameTv;
        public ReplyListView replyListView;
        public Button replyBt;
        public TextView timeTv;
        public TextView commentBodyTv;
        public ReplyAdapter replyAdapter;

        public ViewHolder(View view) {
            initView(view);
            initData();
            view.setTag(this);
        }

        private void initView(View view) {
            headIv = (CircularImage) view.findViewById(R.id.head_portrait);
            nickNameTv = (TextView) view.findViewById(R.id.nickname_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            replyBt = (Button) view.findViewById(R.id.reply_bt);
            commentBodyTv = (TextView) view.findViewById(R.id.comment_content_tv);
            replyListView = (ReplyListView) view.findViewById(R.id.reply_listview);
        }

        private void initData() {
            if (context == null) {
                return;
            }
            replyAdapter = new ReplyAdapter(context);
            replyListView.setAdapter(replyAdapter);

        }


    }
}

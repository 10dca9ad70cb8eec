/*
 * Binds a two-level comment list: each group row shows one content item (cover, stereo badge,
 * title, comment count, expand hint), and its children are the comments on that item, each with a
 * nested reply list. Group data sits in parentMapList under the key "parentName", and child data
 * sits in childMapList_list under "childName"; both are indexed by group position. Binding an
 * expanded group copies its comments into datas and records expandedGroup. The update2* methods of
 * ICommentViewUpdate edit datas by child position, keep the expanded group's child list in step,
 * and refresh the views. Reply taps are passed to the CommentPublicContral, which also receives
 * this adapter's presenter.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.UserListComments;
import com.solvifen.alaya.comment.adapter.ReplyAdapter;
import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.ReplyItemBean;
import com.solvifen.alaya.comment.contral.CommentPublicContral;
import com.solvifen.alaya.comment.presenter.CommentPresenter;
import com.solvifen.alaya.comment.view.ICommentViewUpdate;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.ui.views.ReplyListView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.PicassoUtils;
import com.solvifen.alaya.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter implements ICommentViewUpdate {

    /**
     * One map per group, read under "parentName"; its size is the group count. The caller's list
     * is stored by reference.
     */
    List<Map<String, UserListComments.ResultBean>> parentMapList;
    /**
     * One child list per group, in the same order as parentMapList, with each comment under
     * "childName". update2AddComment and update2DeleteComment change the expanded group's list in
     * place.
     */
    List<List<Map<String, CommentItemBean>>> childMapList_list;
    Context context;
    /**
     * Copy of the expanded group's comments in child order, so index i here is child position i of
     * that group. The update2* callbacks rely on this match.
     */
    private List<CommentItemBean> datas = new ArrayList<CommentItemBean>();
    /**
     * Group whose children were last copied into datas, or -1 before any group was opened.
     */
    private int expandedGroup = -1;

    /**
     * Built in the constructor with this adapter as its ICommentViewUpdate, then handed to the
     * control object, so both use the same presenter.
     */
    private CommentPresenter presenter;
    private CommentPublicContral commentContral;
    /**
     * Each getChildView call reassigns this field, so it holds the holder of the child row bound
     * last. The update2* methods notify that row's replyAdapter.
     */
    private ViewHolder holder;

    /**
     * contral must not be null, because it is dereferenced below to receive the presenter. The two
     * lists are stored as given and are not copied.
     */
    public MyBaseExpandableListAdapter(Context context, List<Map<String, UserListComments.ResultBean>> parentMapList, List<List<Map<String, CommentItemBean>>> childMapList_list, CommentPublicContral contral) {
        this.parentMapList = parentMapList;
        this.childMapList_list = childMapList_list;
        this.context = context;
        presenter = new CommentPresenter(this);
        this.commentContral = contral;
        contral.setmCommentPresenter(presenter);
    }

    public List<CommentItemBean> getDatas() {
        return datas;
    }

    /**
     * A null argument is ignored, so datas keeps its current list.
     */
    public void setDatas(List<CommentItemBean> datas) {
        if (datas != null)
            this.datas = datas;
    }

    @Override
    public int getGroupCount() {
        return parentMapList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group count comes from parentMapList, so this list needs at least as many entries for
        // get not to throw IndexOutOfBoundsException.
        return childMapList_list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentMapList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //组，组成员的位置
        return childMapList_list.get(groupPosition).get(childPosition);
    }

    /**
     * Group ids are group positions, and child ids are positions within their own group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;// 设置为true
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentHolder;
        final List<Map<String, CommentItemBean>> list = childMapList_list.get(groupPosition);

        // Refilled when the open group is bound (one group is open at a time), so datas mirrors
        // the children the user replies to. The update2* callbacks index into that list.
        if (isExpanded) {
            // Clearing first stops datas from growing when the same expanded group is bound again.
            datas.clear();
            expandedGroup = groupPosition;
        }
        // Example: binding expanded group 2 with three comments leaves datas = [c0, c1, c2] and
        // expandedGroup = 2. Binding a collapsed group changes neither.
        for (int i = 0; isExpanded && i < list.size(); i++) {
            CommentItemBean commentItem = childMapList_list.get(groupPosition).get(i).get("childName");
            datas.add(commentItem);
        }
        // A new row gets a ParentViewHolder, which sets itself as the view's tag. A recycled row
        // reads that tag back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.parent_layout, null);
            parentHolder = new ParentViewHolder(convertView);
        } else {
            parentHolder = (ParentViewHolder) convertView.getTag();
        }
        // Each group map must contain "parentName", because its photo, title and responses are
        // read without a null check.
        final UserListComments.ResultBean commentItemBean = parentMapList.get(groupPosition).get("parentName");
        String path = commentItemBean.getPhoto();
        PicassoUtils.loadImageView(context, path, R.drawable.ic_default_list_cover, parentHolder.ivImgParent);
        if (commentItemBean.isStereo()) {
            parentHolder.tag3dIv.setVisibility(View.VISIBLE);
        } else {
            parentHolder.tag3dIv.setVisibility(View.GONE);
        }
        parentHolder.tvTitleParent.setText(commentItemBean.getTitle());
        // The count shown is getResponses().size(), placed between the comment_unit and
        // comment_count strings.
        parentHolder.tvParentCommentCount.setText(context.getResources().getString(R.string.comment_unit) + commentItemBean.getResponses().size() + context.getResources().getString(R.string.comment_count));
        // A new listener is set on every bind and captures this group's item, so a recycled row
        // opens the item it currently shows.
        parentHolder.ivParentIntent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaPlayBean mediaPlayBean = new MediaPlayBean();
                mediaPlayBean.setPhoto(commentItemBean.getPhoto());
                mediaPlayBean.setAttach(commentItemBean.getAttach());
                mediaPlayBean.setContentId(commentItemBean.get_id());
                // Playback stops only when the tapped content id differs from the one MediaSetUtil
                // returns. Tapping the current content opens the player without stopping it.
                String contentId = MediaSetUtil.getContentId(context);
                if (!mediaPlayBean.getContentId().equals(contentId)) {
                    MediaPlayerInstance.getInstance().stopPlayback();
                }
                Intent intent = new Intent(context, MediaPlayActivity.class);
                // The player screen reads the bean from the extra "videoDetails".
                intent.putExtra("videoDetails", mediaPlayBean);
                context.startActivity(intent);
            }
        });
        // The label and arrow icon are set in both branches, so a recycled row never keeps the
        // previous group's state.
        if (isExpanded) {
            parentHolder.tvParentCommentOpen.setText(context.getResources().getString(R.string.comment_stop_hint));
            parentHolder.ivImgParentRight.setImageResource(R.drawable.channel_expandablelistview_top_icon);
        } else {
            parentHolder.tvParentCommentOpen.setText(context.getResources().getString(R.string.comment_open_hint));
            parentHolder.ivImgParentRight.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CommentItemBean commentItemBean = childMapList_list.get(groupPosition).get(childPosition).get("childName");
        // Each call reassigns the shared holder field.
        holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.a_comment_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = commentItemBean.getFrom().getPhoto();

        // A null nickname, body or create time becomes an empty string, so setText never gets
        // null. Only a non-empty time is converted with DateTimeUtil.
        String nickname = commentItemBean.getFrom().getNickname() == null ? "" : commentItemBean.getFrom().getNickname();
        String commentBody = commentItemBean.getBody() == null ? "" : commentItemBean.getBody();
        String time = commentItemBean.getCreate() == null ? "" : commentItemBean.getCreate();

        PicassoUtils.loadImageView(context, path, R.drawable.ic_default_head, holder.headIv);
        holder.nickNameTv.setText(nickname);
        holder.commentBodyTv.setText(commentBody);

        if (!time.equals("")) {
            time = DateTimeUtil.sqlTimeToLocalTime(time);
        }
        holder.timeTv.setText(time);
        List<ReplyItemBean> replys = commentItemBean.getSubs();
        // A row with replies gets this comment's list and new listeners. A row without replies
        // only hides the list, and its ReplyAdapter keeps its earlier data while hidden.
        if (commentItemBean.hasSubs()) {
            holder.replyAdapter.setDatasource(replys);
            holder.replyAdapter.setReplyClickListener(new ReplyItemOnClickListener(commentItemBean, replys, childPosition));
            holder.replyListView.setVisibility(View.VISIBLE);
            // Plain item clicks are cleared. Reply taps reach ReplyItemOnClickListener through the
            // adapter's IReplyItemClickListener instead.
            holder.replyListView.setOnItemClickListener(null);
            holder.replyListView.setOnItemLongClickListener(new OnReplyItemLongClickListener(replys, childPosition));
        } else {
            holder.replyListView.setVisibility(View.GONE);
        }
        //add comments
        holder.replyBt.setOnClickListener(new ReplyOnClickListener(commentItemBean, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Handles a tap on a reply. When the reply's author is not the logged-in user, it opens input
     * on the control with the reply author as target, the tapped reply index and a last argument
     * of 1. A tap on one's own reply does nothing.
     */
    private class ReplyItemOnClickListener implements ReplyAdapter.IReplyItemClickListener {

        private int position;
        private List<ReplyItemBean> replysDatas;
        private CommentItemBean commentItem;

        private ReplyItemOnClickListener(CommentItemBean commentItemBean, List<ReplyItemBean> replysDatas2, int position) {
            this.replysDatas = replysDatas2;
            this.position = position;
            this.commentItem = commentItemBean;
        }

        @Override
        public void onItemClick(int replyPosition) {
            ReplyItemBean replyItem = replysDatas.get(replyPosition);
            if (!UserUtils.getLoginUserId(context).equals(replyItem.getFrom().get_id())) {
                if (commentContral != null) {
                    commentContral.editTextBodyVisible(0, commentItem, position, replyItem.getFrom(), replyPosition, 1);
                }
            }
        }
    }

    /**
     * Returns true so that a long press on a reply is consumed. The stored list and position are
     * never read.
     */
    private class OnReplyItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private int position;
        private List<ReplyItemBean> replysDatas;

        private OnReplyItemLongClickListener(List<ReplyItemBean> replysDatas, int position) {
            this.replysDatas = replysDatas;
            this.position = position;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            // consume the long click
            return true;
        }
    }

    /**
     * Handles the reply button on a comment. It opens input with the comment's author as target
     * and a last argument of 0. In the slot where ReplyItemOnClickListener passes a reply index,
     * it passes the reply count.
     */
    private class ReplyOnClickListener implements View.OnClickListener {

        private int position;
        private CommentItemBean commentItem;

        private ReplyOnClickListener(CommentItemBean commentItemBean, int position) {
            this.commentItem = commentItemBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (commentContral != null && commentItem != null) {
                // A null getReplys() counts as 0. Example: a comment with 3 entries passes 3.
                int  replyCount = commentItem.getReplys() == null ? 0 : commentItem.getReplys().size();
                commentContral.editTextBodyVisible(0, commentItem, position, commentItem.getFrom(), replyCount, 0);
            }
        }
    }

    @Override
    public void update2AddComment(CommentItemBean commentItem) {
        if (commentItem != null && commentContral != null) {
            datas.add(0, commentItem);
            // While expandedGroup is still -1, only datas changes.
            if (expandedGroup >= 0) {
                Map<String, CommentItemBean> child = new HashMap<String, CommentItemBean>();
                child.put("childName", commentItem);
                childMapList_list.get(expandedGroup).add(0, child);
            }
            holder.replyAdapter.notifyDataSetChanged();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public void update2DeleteComment(String id) {
        // Linear search by id. The first match is removed from datas and from the same index of
        // the expanded group's children. This depends on both lists having the same order. An
        // unknown id changes nothing.
        for (int i = 0; i < datas.size(); i++) {
            if (id.equals(datas.get(i).get_id())) {
                getDatas().remove(i);
                if (expandedGroup >= 0) {
                    childMapList_list.get(expandedGroup).remove(i);
                }
                holder.replyAdapter.notifyDataSetChanged();
                notifyDataSetInvalidated();
                return;
            }
        }
    }

    @Override
    public void update2AddReply(int position, ReplyItemBean reply) {
        // position is a child position in datas, and positions past the end are ignored. The reply
        // is appended in place to that comment's getSubs() list.
        if (reply != null && position < getDatas().size()) {
            List<ReplyItemBean> reps = getDatas().get(position).getSubs();
            reps.add(reply);
            holder.replyAdapter.notifyDataSetChanged();
            notifyDataSetInvalidated();
       }
    }

    @Override
    public void update2DeleteReply(int position, String id) {
        // position must be a valid index into datas. Only the first reply whose id matches is
        // removed.
        List<ReplyItemBean> reps = getDatas().get(position).getSubs();
        for (int i = 0; i < reps.size(); i++) {
            if (id.equals(reps.get(i).get_id())) {
                getDatas().get(position).getSubs().remove(i);
                holder.replyAdapter.notifyDataSetChanged();
                notifyDataSetInvalidated();
                return;
            }
        }
    }

    /**
     * Caches a group row's views and sets itself as the row's tag, which getGroupView reads back
     * for recycled rows.
     */
    private final class ParentViewHolder{

        private ImageView ivImgParent;
        private ImageView tag3dIv;
        private TextView tvTitleParent;
        private TextView tvParentCommentCount;
        private RelativeLayout ivParentIntent;
        private ImageView ivImgParentRight;
        private TextView tvParentCommentOpen;

        public ParentViewHolder(View view) {
            initView(view);
            view.setTag(this);
        }

        private void initView(View view) {
            ivImgParent = (ImageView) view.findViewById(R.id.iv_img_parent);
            tag3dIv = (ImageView) view.findViewById(R.id.tag_3d_iv);
            tvTitleParent = (TextView) view.findViewById(R.id.tv_title_parent);
            tvParentCommentCount = (TextView) view.findViewById(R.id.tv_parent_comment_count);
            ivParentIntent = (RelativeLayout) view.findViewById(R.id.iv_parent_intent);
            ivImgParentRight = (ImageView) view.findViewById(R.id.iv_img_parent_right);
            tvParentCommentOpen = (TextView) view.findViewById(R.id.tv_parent_comment_open);
        }
    }

    /**
     * Caches a comment row's views. Each row gets its own ReplyAdapter, attached to its nested
     * reply list in initData.
     */
    private final class ViewHolder {
        public CircularImage headIv;
        public TextView nickNameTv;
        public TextView timeTv;
        public Button replyBt;
        public TextView commentBodyTv;
        public ReplyListView replyListView;
        public ReplyAdapter replyAdapter;

        public ViewHolder(View view) {
            initView(view);
            initData();
            // 赋值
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
            // With no context, no ReplyAdapter is created and replyAdapter stays null.
            if (context == null) {
                return;
            }

            replyAdapter = new ReplyAdapter(context);
            replyListView.setAdapter(replyAdapter);
        }
    }

}

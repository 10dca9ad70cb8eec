/*
 * Drives a comment input bar with one send button that either posts a new comment on contentId or
 * replies inside a selected comment, as releaseType decides. Calling editTextBodyVisible with a
 * selection stores the target comment, user and positions, switches to REPLY mode and measures the
 * selected list row. clearEditText switches back to COMMENT mode, and it also runs when the
 * keyboard closes over an empty box. release checks network and login, passes the beans built by
 * CommentDatasUtil to the presenter, then clears and hides the input. Without a presenter, content
 * id or list view, sending or measuring quietly does nothing.
 */
package com.solvifen.alaya.comment.contral;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.CommentReplyRequstBean;
import com.solvifen.alaya.comment.bean.CommentRequstBean;
import com.solvifen.alaya.comment.bean.ReplyItemBean;
import com.solvifen.alaya.comment.bean.UserCommentBean;
import com.solvifen.alaya.comment.presenter.CommentPresenter;
import com.solvifen.alaya.ui.views.ReplyListView;
import com.solvifen.alaya.utils.InputMethodUtil;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.SoftKeyboardStateHelper;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;

public class CommentPublicContral {
    private static final String TAG = CommentPublicContral.class.getSimpleName();
    private ListView listView;
    private ReleaseType releaseType = ReleaseType.COMMENT;   //默认是发布评论状态
    private Context context;
    private View editTextBody;
    private String contentId;//当前内容的id号
    private CommentPresenter commentPresenter;
    private View releaseBt;
    private EditText editText;
    //当前被选中的项
    private CommentItemBean commentItem;//当前评论条目
    private int commentPosition;
    /**
     * When this is 1, measure also finds the reply at replyPosition inside the selected row's
     * reply list.
     */
    private int replyType;
    private UserCommentBean replyUser; //回复用户
    private int replyPosition;//回复条目位置
    /**
     * Height of the selected comment row in pixels. The next field is the distance from the bottom
     * of the chosen reply to the bottom of that row, and measure sets both.
     */
    private int mSelectCommentItemH;
    private int mSelectCommentItemBottom;

    /**
     * The click listener is attached right away, so releaseBt must not be null when constructing.
     */
    public CommentPublicContral(Context context, View editTextBody, EditText editText, View releaseBt) {
        this.context = context;
        this.editTextBody = editTextBody;
        this.editText = editText;
        this.releaseBt = releaseBt;
        this.releaseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();      //发布评论或者回复
            }
        });
    }

    public ListView getmListView() {
        return listView;
    }

    /**
     * 发布类型
     */
    private enum ReleaseType {
        COMMENT, REPLY
    }//发布评论和回复两种

    public void setmListView(ListView listView) {
        this.listView = listView;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * 操作键盘事件
     */
    public void setSoftKeyboardStateListener(View view) {
        new SoftKeyboardStateHelper(view).addSoftKeyboardStateListener(new OnSoftKeyboardStateListener());
    }

    private class OnSoftKeyboardStateListener implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        }

        @Override
        public void onSoftKeyboardClosed() {
            // If text is still typed, the reply target and mode survive the keyboard closing, so
            // reopening continues the same reply.
            if (getEditTextString().equals("")) {
                //编辑框没有输入字符时还原为评论状态
                clearEditText();
            }
        }
    }

    private void release() {
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        // A logged-out user is sent to login and the typed text stays. For a logged-in user the
        // box is cleared and hidden after the release call, even when that call returned early
        // after its toast.
        if (UserUtils.loginState(context)) {
            if (releaseType == ReleaseType.REPLY) {   //回复
                releaseReply();
            } else if (releaseType == ReleaseType.COMMENT) {
                // 评论
                releaseComment();
            }
            clearEditText();
            editTextBodyVisible(View.GONE);
        } else {
            UserUtils.intentLogin(context);
        }
    }

    /**
     * 发布评论
     */
    private void releaseComment() {
        if (null == commentPresenter || null == context || null == contentId || null == editText) {
            return;
        }
        // The check uses the trimmed text, but the untrimmed text is what gets sent.
        if ("".equals(editText.getText().toString().trim())) {
            ToastManager.show(R.string.comment_content_not_empty);
            return;
        }
        // The display bean and the request bean built from it are handed to the presenter
        // together.
        CommentItemBean temp = CommentDatasUtil.createLoginUserComment(context, contentId, getEditTextString());
        //服务器传入数据
        CommentRequstBean requstCommentBean = CommentDatasUtil.getCommentRequstBean(temp);
        commentPresenter.addComment(temp, requstCommentBean);
    }

    /**
     * 发布回复
     */
    private void releaseReply() {
        if (editText == null || commentPresenter == null || commentItem == null || replyUser == null || context == null) {
            return;
        }
        if ("".equals(editText.getText().toString().trim())) {
            ToastManager.show(R.string.comment_reply_content_not_empty);
            return;
        }
        // The parent comment supplies the ids for the request, and commentPosition goes along with
        // both beans.
        ReplyItemBean temp = CommentDatasUtil.createReplytoReply(replyUser, getEditTextString(), context);
        CommentReplyRequstBean temp2 = CommentDatasUtil.getCommentReplyRequstBean(commentItem, temp, getEditTextString());
        commentPresenter.addReply(commentPosition, temp, temp2);
    }

    public void setmCommentPresenter(CommentPresenter presenter) {
        commentPresenter = presenter;
    }

    /**
     * 回复评论，回复回复
     */
    public void editTextBodyVisible(int visibility, CommentItemBean commentItem, int commentPosition, UserCommentBean replyUser, int replyPosition, int replyType) {
        // The selection is stored before measuring, because measure reads replyPosition from this
        // field. replyUser must be non-null, since its nickname builds the hint: the reply label,
        // a tab, the nickname, a tab and a colon.
        this.commentItem = commentItem;
        this.commentPosition = commentPosition;
        this.replyType = replyType;
        this.replyUser = replyUser;
        this.replyPosition = replyPosition;
        releaseType = ReleaseType.REPLY;     //弹出回复的对话框
        String hint = context.getResources().getString(R.string.comment_reply) + "\t" + replyUser.getNickname() + "\t:";
        editText.setHint(hint);
        editTextBodyVisible(visibility);
        measure(commentPosition, replyType);
    }

    /**
     * 计算选中条目的高度及被回复条目到评论条目底部的距离
     */
    private void measure(int commentPosition, int replyType) {
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible one. For example, position 7 with first visible 5 gives child 2.
        if (null != listView) {
            //获取当前显示的第一个条目
            int topPosition = listView.getFirstVisiblePosition();
            //获取选中的item
            View view = listView.getChildAt(commentPosition - topPosition);
            //获取选中条目的高度
            mSelectCommentItemH = view.getHeight();
            if (replyType == 1) {
                ReplyListView replyListView = (ReplyListView) view.findViewById(R.id.reply_listview);
                if (replyListView != null) {
                    //获取当前显示的第一个回复条目
                    int replyTopPostion = replyListView.getFirstVisiblePosition();
                    //获取选中的item
                    View viewReply = replyListView.getChildAt(replyPosition - replyTopPostion);
                    if (viewReply != null) {
                        View citem = viewReply;
                        mSelectCommentItemBottom = 0;
                        // Walks up from the reply view to the comment row. At each level it adds
                        // the space between the child's bottom and its parent's height. Example: a
                        // reply ending at 80 in a list 100 high, inside a layout 300 high where
                        // the list ends at 250, gives 20 + 50 = 70.
                        do {
                            int bottom = citem.getBottom(); //获取条目底端相对于父控件的位置
                            citem = (View) citem.getParent(); //获取条目的父控件
                            if (citem != null) {
                                int totol = citem.getHeight();
                                mSelectCommentItemBottom += totol - bottom;
                            }
                        } while (citem != null && citem != view); //判断条目的父控件是否是选中的条目
                    }
                }
            }//如果是回复别人的评论，还应该计算当前回复框和被回复的用户框之间的高度
        }
    }

    /**
     * 输入评论对话框显示和隐藏
     *
     * @param visibility
     */
    public void editTextBodyVisible(int visibility) {
        if (null == editTextBody || null == editText) {
            return;
        }
        // Visibility changes only when the body has the input layout id, but the keyboard is still
        // shown or hidden either way.
        if (editTextBody.getId() == R.id.comment_input_body_Lay) {
            editTextBody.setVisibility(visibility);
        }
        // Any value other than VISIBLE or GONE, such as INVISIBLE, leaves the keyboard as it is.
        if (visibility == View.VISIBLE) {
            editText.requestFocus(); //获得焦点
            //弹出键盘
            InputMethodUtil.showInputMethod(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            //让键盘隐藏
            InputMethodUtil.hidenInputMethod(editText.getContext(), editText);
        }
    }

    public String getEditTextString() {
        return editText == null ? "" : editText.getText().toString();
    }

    /**
     * Only the mode and hint are reset. The stored comment and reply selection stay, and REPLY
     * mode returns only through editTextBodyVisible with a selection.
     */
    public void clearEditText() {
        if (editText != null) {
            editText.setText("");                                        //清空输入框
            editText.setHint(context.getResources().getString(R.string.comment_input_comment)); //还原默认提示
            releaseType = ReleaseType.COMMENT;
        }
    }
}

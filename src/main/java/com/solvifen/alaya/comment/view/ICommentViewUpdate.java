/*
 * Callbacks a presenter calls after the model confirms adding or deleting a comment or a reply.
 * Interface constants are implicitly final: 0 marks a public comment, 1 a reply.
 */
package com.solvifen.alaya.comment.view;

import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.ReplyItemBean;

public interface ICommentViewUpdate {

    public static int TYPE_PUBLIC_COMMENT = 0;
    public static int TYPE_REPLY_COMMENT = 1;

    public void update2AddComment(CommentItemBean newItem);

    public void update2AddReply(int newPostion, ReplyItemBean newItem);

    public void update2DeleteComment(String commentId);

    public void update2DeleteReply(int newPostion,String replyId);


}

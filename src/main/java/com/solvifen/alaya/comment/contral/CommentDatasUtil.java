/*
 * Builds the comment and reply beans shown in the app and turns them into the request beans sent
 * to the server. The local beans hold the whole logged-in user, read from private shared
 * preferences. The request beans hold only user ids. createLoginUserComment feeds
 * getCommentRequstBean, and createReplytoReply feeds getCommentReplyRequstBean together with the
 * parent comment.
 */
package com.solvifen.alaya.comment.contral;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.CommentReplyRequstBean;
import com.solvifen.alaya.comment.bean.CommentRequstBean;
import com.solvifen.alaya.comment.bean.ReplyItemBean;
import com.solvifen.alaya.comment.bean.UserCommentBean;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.PreferenceUtils;

import java.util.ArrayList;

public class CommentDatasUtil {

    /**
     * 构建登录用户评论,没有回复者用户(to)
     */
    public static CommentItemBean createLoginUserComment(Context context, String contentId, String body) {
        // Category is fixed at 1 for every comment built here. The reply list starts empty so
        // later code can add replies to it without a null check.
        CommentItemBean comment = new CommentItemBean();
        comment.setFrom(getLoginUserInfo(context));
        comment.setCategory(1);
        comment.setBody(body);
        comment.setContent(contentId);
        comment.setContext(context);
        comment.setCreate(DateTimeUtil.getCurrentGMTTime());
        comment.setReplys(new ArrayList<ReplyItemBean>());
        return comment;
    }

    /**
     * 请求评论数据
     */
    public static CommentRequstBean getCommentRequstBean(CommentItemBean comment) {
        if(comment==null){
            return null;
        }
        // Only the sender's id goes into the request, not the whole user bean, so from must
        // already be set.
        CommentRequstBean temp = new CommentRequstBean();
        temp.setContext(comment.getContext());
        temp.setCategory(comment.getCategory());
        temp.setFrom(comment.getFrom().get_id());
        temp.setContent(comment.getContent());
        temp.setBody(comment.getBody());
        return temp;
    }

    /**
     * 创建回复
     */
    public static ReplyItemBean createReplytoReply(UserCommentBean to,String body, Context context) {
        // The reply gets no id or creation time here. from is the logged-in user and to is the
        // user being answered.
        ReplyItemBean reply = new ReplyItemBean();
        reply.setContext(context);
        reply.setBody(body);
        reply.setFrom(getLoginUserInfo(context));
        reply.setTo(to);
        return reply;
    }

    /**
     * 构建回复请求数据：评论id、被回复用户id(to)、回复人id(from)、回复内容(body)
     */
    public static CommentReplyRequstBean getCommentReplyRequstBean(CommentItemBean comment,ReplyItemBean reply,String body) {
        // The comment supplies category, its own id and the content id. The reply supplies context
        // and both user ids. The body argument is sent in place of the reply's own body.
        CommentReplyRequstBean temp = new CommentReplyRequstBean();
        temp.setContext(reply.getContext());
        temp.setCategory(comment.getCategory());
        temp.set_id(comment.get_id());
        temp.setContent(comment.getContent());
        temp.setBody(body);
        temp.setFrom(reply.getFrom().get_id());
        temp.setTo(reply.getTo().get_id());
        return temp;
    }

    /**
     * 获取登录用户信息
     */
    private static UserCommentBean getLoginUserInfo(Context context) {
        // Each field falls back to an empty string, so with no stored user the bean has blank
        // fields rather than nulls.
        UserCommentBean bean = new UserCommentBean();
        SharedPreferences preference = context.getSharedPreferences("com.solvifen.user.tab_list", Context.MODE_PRIVATE);
        bean.set_id(PreferenceUtils.getString(preference, "user_id", ""));
        bean.setName(PreferenceUtils.getString(preference, "user_name", ""));
        bean.setNickname(PreferenceUtils.getString(preference, "user_nickname", ""));
        bean.setPhoto(PreferenceUtils.getString(preference, "user_photo", ""));
        return bean;
    }
}

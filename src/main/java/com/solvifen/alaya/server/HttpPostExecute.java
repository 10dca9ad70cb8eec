/*
 * Wraps each server endpoint the app uses as a static method that builds an OkGo POST to
 * ServerHost.app() plus a path, copies form fields from a request bean or plain arguments, and
 * runs it asynchronously. On success the raw body string becomes a response bean, either straight
 * through Gson or, for the list and comment endpoints, by walking it with org.json first. The bean
 * is handed to the caller's listener as a plain Object. On failure the listener only gets a bare
 * onError with no exception or status. No state is kept between calls; every callback builds its
 * own Gson, so the methods can be called in any order and any number of times.
 */
package com.solvifen.alaya.server;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.solvifen.alaya.bean.CollectionRequstBean;
import com.solvifen.alaya.bean.ContentMd5ResponseBean;
import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.bean.ContentUploadResponseBean;
import com.solvifen.alaya.bean.DefaultResponseBean;
import com.solvifen.alaya.bean.FeedBackRequstBean;
import com.solvifen.alaya.bean.FeedBackResponseBean;
import com.solvifen.alaya.bean.FollwRequstBean;
import com.solvifen.alaya.bean.LikeRequstBean;
import com.solvifen.alaya.bean.OtherContentListRequstBean;
import com.solvifen.alaya.bean.OtherContentResponseBean;
import com.solvifen.alaya.bean.OtherContentResultBean;
import com.solvifen.alaya.bean.PlayHistoryRequstBean;
import com.solvifen.alaya.bean.UpdateFileRequstBean;
import com.solvifen.alaya.bean.UpdateFileResponseBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.comment.bean.CommentItemBean;
import com.solvifen.alaya.comment.bean.CommentListRequstBean;
import com.solvifen.alaya.comment.bean.CommentListResponseBean;
import com.solvifen.alaya.comment.bean.CommentReplyRequstBean;
import com.solvifen.alaya.comment.bean.CommentRequstBean;
import com.solvifen.alaya.comment.bean.CommentResponseBean;
import com.solvifen.alaya.comment.bean.ReplyItemBean;
import com.solvifen.alaya.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of request methods. Each method tags its request with a Context, taken from the
 * request bean or passed in directly, so OkGo can group requests by that tag. The caller must cast
 * the Object passed to onSuccess to the bean type named in that method's success callback.
 */
public class HttpPostExecute {
    /**
     * 验证码获取
     */
    public static void verificationCodeExecute(UserRequstBean requstBean, OkGoResponseLisener lisener) {
        // The full URL is the base from ServerHost.app() with the endpoint path appended, so the
        // base is read fresh on every call.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/getVerification");
        postRequest.tag(requstBean.getContext());
        // The phone number goes out under the generic key "value", and the validation type picked
        // by the caller goes under "field".
        postRequest.params("value", requstBean.getPhoneNumber());
        postRequest.params("field", requstBean.getValidationType());
        // execute returns at once; the result arrives later through the StringCallback, so callers
        // must not expect the listener to have fired when this method returns.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The whole body is mapped onto UserResponseBean by field name; JSON keys without
                // a matching field are dropped.
                UserResponseBean responseBean = new Gson().fromJson(s, UserResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // super.onError runs first so StringCallback's own error handling still happens;
                // then the listener is told, without the exception or response.
                super.onError(call, response, e);
                lisener.onError();
            }

        });
    }

    /**
     * 手机登录
     */
    public static void loginExecute(UserRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/lgn");
        postRequest.tag(requstBean.getContext());
        postRequest.params("value", requstBean.getPhoneNumber());
        // Login sends the same "value" key as the code request plus the code the user received, so
        // both calls must use the same phone number.
        postRequest.params("code", requstBean.getVerificationCode());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                UserResponseBean responseBean = new Gson().fromJson(s, UserResponseBean.class);
                // Pulls the session cookie out of every Set-Cookie header. Example: "sid=abc;
                // Max-Age=3600; Path=/" splits on ";" into three parts, which passes the length
                // check. Then "sid=abc" gives the value "abc" and " Max-Age=3600" gives "3600". A
                // header with two or fewer segments, such as "sid=abc; Path=/", is skipped.
                List<String> cookie = response.headers("Set-Cookie");
                for (int i = 0; i < cookie.size(); i++) {
                    String[] split = cookie.get(i).split(";");
                    // Whatever attribute sits second in the header is taken as the max-age, so the
                    // stored value depends on the server's attribute order.
                    if (split.length > 2) {
                        String[] cookiePair = split[0].split("=");
                        String cookieName = cookiePair[0].trim();
                        // Splitting on "=" keeps only the text between the first and second "=".
                        // For "t=a=b" the pairs are ["t","a","b"] and the stored value is "a". A
                        // bare name with no "=" stores an empty string.
                        String cookieValue = (cookiePair.length > 1) ? cookiePair[1].trim() : "";
                        // The cookie and max-age are written onto the parsed result object, so the
                        // body must contain a result for this to work. When several headers
                        // qualify, each overwrites the last, and the final one wins.
                        responseBean.getResult().setCookie(cookieValue);
                        String[] maxAgePair = split[1].split("=");
                        String maxAgeName = maxAgePair[0].trim();
                        String maxAge = (maxAgePair.length > 1) ? maxAgePair[1].trim() : "";
                        responseBean.getResult().setMaxAge(maxAge);
                    }
                }

                // The listener receives the bean only after the cookie loop finishes, so the
                // session data is already attached when the caller sees it.
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }

        });
    }

    /**
     * 第三方登录
     */
    public static void otherLoginExecute(UserRequstBean requstBean, OkGoResponseLisener lisener) {
        // Shares the /user/upsert endpoint with the two profile-saving methods below; only the set
        // of form fields sent differs between them.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/upsert");
        postRequest.tag(requstBean.getContext());
        // The form key is the login-type string itself, so the id travels under a key named after
        // the login type. The same string is also sent again as "loginType".
        postRequest.params(requstBean.getLoginType(), requstBean.get_id());
        postRequest.params("loginType", requstBean.getLoginType());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Same cookie extraction as loginExecute; changes to the header format need to be
                // made in both places.
                UserResponseBean responseBean = new Gson().fromJson(s, UserResponseBean.class);
                List<String> cookie = response.headers("Set-Cookie");
                for (int i = 0; i < cookie.size(); i++) {
                    String[] split = cookie.get(i).split(";");
                    if (split.length > 2) {
                        String[] cookiePair = split[0].split("=");
                        String cookieName = cookiePair[0].trim();
                        String cookieValue = (cookiePair.length > 1) ? cookiePair[1].trim() : "";
                        responseBean.getResult().setCookie(cookieValue);
                        String[] maxAgePair = split[1].split("=");
                        String maxAgeName = maxAgePair[0].trim();
                        String maxAge = (maxAgePair.length > 1) ? maxAgePair[1].trim() : "";
                        responseBean.getResult().setMaxAge(maxAge);
                    }
                }

                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 头像上传
     */
    public static void upDateFileUploadExecute(UpdateFileRequstBean requstBean, OkGoFileFileUploadLisener lisener) {
        // The updatePhoto flag is part of the URL query, not the multipart body.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/upload?updatePhoto=true");
        postRequest.tag(requstBean.getContext());
        // Forces a multipart body so the file field below is sent as a file part alongside the
        // plain fields.
        postRequest.isMultipart(true);
        // This is the only method here that attaches a Cookie header itself; its value comes
        // straight from the request bean.
        postRequest.headers("Cookie", requstBean.getCookie());
        postRequest.params("fileName", requstBean.getFinaName());
        // The file part is named "file_data". The file name travels separately as the "fileName"
        // form field.
        postRequest.params("file_data", requstBean.getFile());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                UpdateFileResponseBean responseBean = new Gson().fromJson(s, UpdateFileResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // progress is OkGo's completed fraction, and currentSize/totalSize are byte
                // counts. For example, 512000 of 1024000 bytes gives 0.5.
                lisener.onProgress(currentSize, totalSize, progress);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 用户信息保存
     */
    public static void upDatePersonalUserInfoExecute(UserRequstBean requstBean, OkGoResponseLisener lisener) {
        // Saves the basic profile fields (photo, category, nickname) for the user identified by
        // _id.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/upsert");
        postRequest.tag(requstBean.getContext());
        postRequest.params("_id", requstBean.get_id());
        postRequest.params("photo", requstBean.getPhoto());
        postRequest.params("category", requstBean.getCategory());
        postRequest.params("nickname", requstBean.getNickname());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                UserResponseBean responseBean = new Gson().fromJson(s, UserResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });

    }

    /**
     *  用户信息修改
     */
    public static void upDateUserInfoModifyExecute(UserRequstBean requstBean, OkGoResponseLisener lisener) {
        // Sends the full editable profile, including name, sex, address and desc, under the same
        // _id key as the basic save.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/upsert");
        postRequest.tag(requstBean.getContext());
        postRequest.params("_id", requstBean.get_id());
        postRequest.params("category", requstBean.getCategory());
        postRequest.params("photo", requstBean.getPhoto());
        postRequest.params("nickname", requstBean.getNickname());
        postRequest.params("name", requstBean.getName());
        postRequest.params("sex", requstBean.getSex());
        postRequest.params("address", requstBean.getAddress());
        postRequest.params("desc", requstBean.getDesc());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                UserResponseBean responseBean = new Gson().fromJson(s, UserResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });

    }

    /**
     * 用户详情
     */
    public static void upDateUserDetailExecute(Context context, String userId, String msgTime, String commTime, OkGoResponseLisener lisener) {
        // msgTime and commTime are passed through as strings exactly as the caller gives them;
        // this method does not parse or check them.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/detail");
        postRequest.tag(context);
        postRequest.params("_id", userId);
        postRequest.params("msgTime", msgTime);
        postRequest.params("commTime", commTime);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                UserResponseBean responseBean = new Gson().fromJson(s, UserResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 用户反馈
     */
    public static void userFeedBackExecute(FeedBackRequstBean requstBean, OkGoResponseLisener lisener) {
        // The feedback text is sent as "content", together with hardware, OS and app version
        // strings taken from the bean.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/advice/suggest");
        postRequest.tag(requstBean.getContext());
        postRequest.params("content", requstBean.getBody());
        postRequest.params("hardware", requstBean.getHardware());
        postRequest.params("os", requstBean.getOs());
        postRequest.params("appversion", requstBean.getVersion());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                FeedBackResponseBean responseBean = new Gson().fromJson(s, FeedBackResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 保存作品
     */
    public static void upDateContentCreateExecute(ContentRequstBean requstBean, OkGoResponseLisener lisener) {
        // Creates a work through the same /content/upsert endpoint used for edits. No _id is sent
        // here, while the modify method sends one.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/upsert");
        postRequest.tag(requstBean.getContext());
        postRequest.params("from", requstBean.getFrom());
        postRequest.params("category", requstBean.getCategory());
        // share is only added when true; a false value leaves the field out of the request
        // entirely.
        if (requstBean.isShare()) {
            postRequest.params("share", requstBean.isShare());
        }
        postRequest.params("md5", requstBean.getMd5());
        postRequest.params("stereo", requstBean.isStereo());
        postRequest.params("attach", requstBean.getAttach());
        postRequest.params("photo", requstBean.getPhoto());
        postRequest.params("title", requstBean.getTitle());
        postRequest.params("body", requstBean.getBody());
        // Tags are appended to the URL query through addUrlParams, while every other field goes in
        // the form body.
        postRequest.addUrlParams("tags", requstBean.getTags());
        postRequest.params("duration", requstBean.getDuration());
        postRequest.params("channel", requstBean.getChannel());
        // The language value is turned into a string with String.valueOf before it is sent.
        postRequest.params("language", String.valueOf(requstBean.getLanguage()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                ContentUploadResponseBean responseBean = new Gson().fromJson(s, ContentUploadResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 移除列表中视屏文件
     */
    public static void upDateContentRemoveExecute(Context context, String id, OkGoResponseLisener lisener) {
        // Removes one content item identified only by its _id; the reply is read as a generic
        // DefaultResponseBean.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/remove");
        postRequest.tag(context);
        postRequest.params("_id",id);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DefaultResponseBean responseBean = new Gson().fromJson(s, DefaultResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 修改作品
     */
    public static void upDateContentModifyExecute(ContentRequstBean requstBean, OkGoResponseLisener lisener) {
        // Edit path of /content/upsert. It sends _id plus only the photo, title, body and tags, so
        // fields such as md5, duration and channel are not sent on edit.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/upsert");
        postRequest.tag(requstBean.getContext());
        postRequest.params("_id", requstBean.get_id());
        postRequest.params("photo", requstBean.getPhoto());
        postRequest.params("title", requstBean.getTitle());
        postRequest.params("body", requstBean.getBody());
        // Tags again travel in the URL query, the same as on create.
        postRequest.addUrlParams("tags", requstBean.getTags());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DefaultResponseBean responseBean = new Gson().fromJson(s, DefaultResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 内容 详情
     */
    public static void upDateContentDetailExecute(ContentRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/detail");
        postRequest.tag(requstBean.getContext());
        postRequest.params("_id", requstBean.get_id());
        // The bean's from value is sent under the key "userId", so callers fill from with the
        // viewing user's id.
        postRequest.params("userId", requstBean.getFrom());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                ContentResponseBean responseBean = new Gson().fromJson(s, ContentResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 内容 详情 MD5
     */
    public static void upDateContentDetailMD5Execute(Context context, String md5, OkGoResponseLisener lisener) {
        // Looks content up by file md5 through the list endpoint, sending md5 as the only filter.
        // The reply is read as ContentMd5ResponseBean, not as the paged list type.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/list");
        postRequest.tag(context);
        postRequest.params("md5", md5);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                ContentMd5ResponseBean responseBean = new Gson().fromJson(s, ContentMd5ResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 查看其他人作品列表
     */
    public static void upDateUserOtherWorksListExecute(OtherContentListRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/list");
        postRequest.tag(requstBean.getContext());
        // Paged query: start and count select the window, from names the owner whose works are
        // listed, and not is passed through to the server as given.
        postRequest.params("start", requstBean.getStart());
        postRequest.params("count", requstBean.getCount());
        postRequest.params("from", requstBean.getFrom());
        postRequest.params("not", requstBean.getNot());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The list is built by hand with org.json instead of one Gson call. Each item is
                // parsed separately, and count and codemsg get defaults when missing.
                ArrayList<OtherContentResultBean> resultList = new ArrayList<>();
                OtherContentResponseBean responseBean = new OtherContentResponseBean();
                // Any parse failure is caught and logged, and the partly filled bean is still
                // delivered. Example: a body without "result" throws at the next-but-one line,
                // before setCode runs, so the bean arrives with its default code and no content
                // list.
                try {
                    JSONObject ss = new JSONObject(s);
                    JSONObject resultObject = ss.getJSONObject("result");
                    responseBean.setCode(ss.getInt("code"));
                    //content list
                    JSONArray results = resultObject.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject itemObject = results.getJSONObject(i);
                        // Each item is written back to a string and mapped by Gson on its own, so
                        // one item's layout does not affect how the others are read.
                        OtherContentResultBean resultBean = new Gson().fromJson(itemObject.toString(), OtherContentResultBean.class);
                        //判断空串情况  防止服务器出现null
                        if (resultBean == null) {
                            resultBean = new OtherContentResultBean();
                        }
                        resultList.add(resultBean);
                    }
                    //防止null出现
                    String codemsg = ss.optString("codemsg", "");
                    responseBean.setCodemsg(codemsg);
                    // isNull is true both when count is missing and when it is JSON null; either
                    // case yields 0, so callers can always read a number.
                    int count = !resultObject.isNull("count") ? resultObject.getInt("count") : 0;
                    responseBean.setCount(count);
                    responseBean.setContentList(resultList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is called with the bean even when parsing failed. onError is used
                // only for transport failures, so callers must check the code themselves.
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 用户收藏
     */
    public static void upDateUserCollectionExecute(CollectionRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/collection");
        postRequest.tag(requstBean.getContext());
        postRequest.params("_id", requstBean.get_id());
        postRequest.params("contentId", requstBean.getContentId());
        // cancel chooses between adding and removing the bookmark on the same endpoint, with the
        // boolean sent as a form value.
        postRequest.params("cancel", requstBean.isCancel());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DefaultResponseBean responseBean = new Gson().fromJson(s, DefaultResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 用户点赞
     */
    public static void upDateUserLikeExecute(LikeRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/like");
        postRequest.tag(requstBean.getContext());
        // Sends the content _id and the liking user's id; the reply is read as a generic
        // DefaultResponseBean.
        postRequest.params("_id", requstBean.get_id());
        postRequest.params("userId", requstBean.getUserId());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DefaultResponseBean responseBean = new Gson().fromJson(s, DefaultResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 用户关注
     */
    public static void upDateUserFollowExecute(FollwRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/follow");
        postRequest.tag(requstBean.getContext());
        postRequest.params("from", requstBean.getFrom());
        postRequest.params("to", requstBean.getTo());
        // Follow and unfollow share this call; cancel selects which one, with from as the acting
        // user and to as the target.
        postRequest.params("cancel", requstBean.isCancel());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The raw body is logged before parsing, so it shows up in the log even if mapping
                // it fails.
                LogUtils.e("TAG:", s);
                DefaultResponseBean responseBean = new Gson().fromJson(s, DefaultResponseBean.class);
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 获取评论列表
     */
    public static void upDateUserCommentListExecute(CommentListRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/response/list");
        postRequest.tag(requstBean.getContext());
        // Paged like the works list; category and content select which thread of comments is
        // returned.
        postRequest.params("start", requstBean.getStart());
        postRequest.params("count", requstBean.getCount());
        postRequest.params("category", requstBean.getCategory());
        postRequest.params("content", requstBean.getContent());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Each comment is mapped by Gson, and then its replies are rebuilt from the "subs"
                // array and attached in reverse order.
                ArrayList<CommentItemBean> commList = new ArrayList<>();
                CommentListResponseBean responseBean = new CommentListResponseBean();
                try {
                    JSONObject ss = new JSONObject(s);
                    JSONObject resultObject = ss.getJSONObject("result");
                    responseBean.setCode(ss.getInt("code"));
                    //content list
                    JSONArray results = resultObject.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject itemObject = results.getJSONObject(i);
                        CommentItemBean itemBean = new Gson().fromJson(itemObject.toString(), CommentItemBean.class);
                        //replys，倒序加入
                        JSONArray subs = results.getJSONObject(i).optJSONArray("subs");
                        if (subs != null) {
                            ArrayList<ReplyItemBean> reolyList = new ArrayList<>();
                            // Walks subs from the last index down. Example: subs [a, b, c] becomes
                            // replys [c, b, a], so the newest-last server order is shown newest
                            // first.
                            for (int j = subs.length() - 1; j >= 0; j--) {
                                JSONObject jsonObject1 = subs.getJSONObject(j);
                                ReplyItemBean replyItemBean = new Gson().fromJson(jsonObject1.toString(), ReplyItemBean.class);
                                //判断空串情况  防止服务器出现null
                                if (replyItemBean == null) {
                                    replyItemBean = new ReplyItemBean();
                                }
                                reolyList.add(replyItemBean);
                            }
                            // Replaces any reply list Gson may have filled with the reversed one
                            // built above.
                            itemBean.setReplys(reolyList);
                        }

                        //过滤空值
                        if (itemBean != null) {
                            commList.add(itemBean);
                        }
                    }
                    //防止null出现
                    String codemsg = ss.optString("codemsg", "");
                    responseBean.setCodemsg(codemsg);
                    // Same count default as the works list: missing or null gives 0.
                    int count = !resultObject.isNull("count") ? resultObject.getInt("count") : 0;
                    responseBean.setCount(count);
                    responseBean.setCommentList(commList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As with the works list, the listener gets the bean even when parsing stopped
                // partway, so code and count may be unset.
                lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 用户评论
     */
    public static void upDateUserCreateCommentExecute(CommentRequstBean requstBean, OkGoResponseLisener lisener) {
        // A new top-level comment carries no _id or to, which sets it apart from the reply call
        // below that uses the same endpoint.
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/response/upsert");
        postRequest.tag(requstBean.getContext());
        postRequest.params("category", requstBean.getCategory());
        postRequest.params("from", requstBean.getFrom());
        postRequest.params("content", requstBean.getContent());
        postRequest.params("body", requstBean.getBody());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Starts as null. If the body is not a JSON object, the constructor on the next
                // line throws before any assignment, and the listener receives null.
                CommentResponseBean resultBean = null;
                try {
                    JSONObject ss = new JSONObject(s);
                    // Gson maps the whole body first, and then the subs array is re-read by hand
                    // and written over the mapped replies in server order, without reversing.
                    resultBean = new Gson().fromJson(s, CommentResponseBean.class);
                    JSONObject subResultObject = ss.getJSONObject("result");
                    // getJSONArray throws when result has no subs array. The exception is
                    // swallowed, so the bean is delivered exactly as Gson mapped it.
                    JSONArray subs = subResultObject.getJSONArray("subs");
                    if (subs != null) {
                        ArrayList<ReplyItemBean> replyList = new ArrayList<>();
                        for (int i = 0; i < subs.length(); i++) {
                            JSONObject jsonObject = subs.getJSONObject(i);
                            ReplyItemBean replyItemBean = new Gson().fromJson(jsonObject.toString(), ReplyItemBean.class);
                            //判断空串情况  防止服务器出现null
                            if (replyItemBean == null) {
                                replyItemBean = new ReplyItemBean();
                            }
                            replyList.add(replyItemBean);
                        }
                        // The replies are stored on the result object, so the mapped body must
                        // contain a result for this assignment to work.
                        resultBean.getResult().setReplys(replyList);
                    }
                } catch (Exception e) {
                }
                lisener.onSuccess(resultBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * 用户回复评论
     */
    public static void upDateUserCreateReplyExecute(CommentReplyRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/response/upsert");
        postRequest.tag(requstBean.getContext());
        // Passes the _id of the comment being replied to, alongside from, to and content, on the
        // same upsert endpoint as new comments.
        postRequest.params("_id", requstBean.get_id());
        postRequest.params("category", requstBean.getCategory());
        postRequest.params("from", requstBean.getFrom());
        postRequest.params("to", requstBean.getTo());
        postRequest.params("content", requstBean.getContent());
        postRequest.params("to", requstBean.getTo());
        postRequest.params("body", requstBean.getBody());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                CommentResponseBean resultBean = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    resultBean = new Gson().fromJson(s, CommentResponseBean.class);
                    JSONObject subObject = jsonObject.getJSONObject("result");
                    JSONArray subs = subObject.getJSONArray("subs");
                    // The reply list is only replaced when subs has entries; an empty array leaves
                    // the Gson-mapped replies untouched.
                    if (subs != null && subs.length() > 0) {
                        ArrayList<ReplyItemBean> replyList = new ArrayList<>();
                        for (int i = 0; i < subs.length(); i++) {
                            JSONObject jsonObject1 = subs.getJSONObject(i);
                            ReplyItemBean replyItemBean = new Gson().fromJson(jsonObject1.toString(), ReplyItemBean.class);
                            //判断空串情况  防止服务器出现null
                            if (replyItemBean == null) {
                                replyItemBean = new ReplyItemBean();
                            }
                            replyList.add(replyItemBean);
                        }
                        resultBean.getResult().setReplys(replyList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener always gets called, with null if the body could not be read as
                // JSON, so the caller must handle a null result.
                lisener.onSuccess(resultBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                lisener.onError();
            }
        });
    }

    /**
     * Reports a play of one content item by _id. The listener may be null, which lets callers send
     * it without waiting for a result.
     */
    public static void upDateContentPlayExecute(Context context, String id, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/content/play");
        postRequest.tag(context);
        postRequest.params("_id", id);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DefaultResponseBean responseBean = new Gson().fromJson(s, DefaultResponseBean.class);
                // Both callbacks check for a null listener, so passing null is allowed here and in
                // the history call below, but not in the other methods.
                if(lisener!=null)
                    lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                if(lisener!=null)
                    lisener.onError();
            }
        });
    }

    public static void upDateUserHistoryExecute(PlayHistoryRequstBean requstBean, OkGoResponseLisener lisener) {
        PostRequest postRequest = OkGo.post(ServerHost.app() + "/user/historySave");
        postRequest.tag(requstBean.getContext());
        postRequest.params("userId", requstBean.getUserId());
        // The content id is sent under the key "historyId", together with the user it belongs to.
        postRequest.params("historyId", requstBean.getContentId());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DefaultResponseBean responseBean = new Gson().fromJson(s, DefaultResponseBean.class);
                if(lisener!=null)
                    lisener.onSuccess(responseBean);
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                if(lisener!=null)
                    lisener.onError();
            }
        });
    }


    /**
     * Callback contract shared by every method except the avatar upload. onSuccess receives the
     * parsed bean, typed as Object, whose concrete class depends on the method called. onError
     * carries no details.
     */
    public interface OkGoResponseLisener {
        void onSuccess(Object src_obj);

        void onError();
    }

    /**
     * Callback used only by upDateFileUploadExecute. It adds onProgress, which can fire many times
     * during the upload before either onSuccess or onError is called.
     */
    public interface OkGoFileFileUploadLisener {
        void onSuccess(Object src_obj);

        void onProgress(long currentSize, long totalSize, float progress);

        void onError();

    }
}

/*
 * Drives HttpPostExecute, BaiduUploadUtil and HttpGetExecute end to end against the test server
 * that ServerRule provides, checking what each callback receives. signIn, createWork and detail
 * are call chains the tests reuse. Sign-in requests a code, reads it back from the server, logs in
 * and saves a profile; createWork then posts a work for that user, and detail fetches a work as a
 * given viewer sees it. Callback results are read through ServerRule.Answer.get(), or through
 * await for listeners that fill an AtomicReference, and a failure arrives as the string "error".
 */
package com.solvifen.alaya.server;

import android.content.Context;

import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.bean.ContentUploadResponseBean;
import com.solvifen.alaya.bean.DefaultResponseBean;
import com.solvifen.alaya.bean.DownloadFileBean;
import com.solvifen.alaya.bean.FollwRequstBean;
import com.solvifen.alaya.bean.LikeRequstBean;
import com.solvifen.alaya.bean.OtherContentListRequstBean;
import com.solvifen.alaya.bean.OtherContentResponseBean;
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
import com.solvifen.alaya.server.util.BaiduUploadUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static com.solvifen.alaya.server.ServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

// SolviFenApplication does not compile yet; HttpPostExecute needs no more than a plain Application.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class HttpPostExecuteTest {
    /**
     * JUnit applies the rule around each test; its server and base address are used below.
     */
    @Rule
    public final ServerRule rule = new ServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the login result, whose _id and cookie the tests use.
     */
    private UserResponseBean.ResultLoginBean signIn(String phone, String nickname) {
        UserRequstBean user = new UserRequstBean();
        user.setContext(context);
        user.setPhoneNumber(phone);
        user.setValidationType("phone");
        ServerRule.Answer sent = new ServerRule.Answer();
        HttpPostExecute.verificationCodeExecute(user, sent);
        assertEquals(0, ((UserResponseBean) sent.get()).getCode());
        // The code is taken from the test server's record of what it sent.
        user.setVerificationCode(rule.server.sentCode(phone));
        ServerRule.Answer login = new ServerRule.Answer();
        HttpPostExecute.loginExecute(user, login);
        UserResponseBean.ResultLoginBean result = ((UserResponseBean) login.get()).getResult();
        // The profile update is addressed by the id that login returned, so it must come after
        // login.
        user.set_id(result.get_id());
        user.setNickname(nickname);
        user.setCategory(10);
        ServerRule.Answer saved = new ServerRule.Answer();
        HttpPostExecute.upDatePersonalUserInfoExecute(user, saved);
        assertEquals(0, ((UserResponseBean) saved.get()).getCode());
        return result;
    }

    private String createWork(String userId, String title, String attach) {
        ContentRequstBean work = new ContentRequstBean();
        work.setContext(context);
        work.setFrom(userId);
        work.setCategory(2);
        work.setAttach(attach);
        work.setMd5("md5-" + title);
        work.setTitle(title);
        work.setBody("about " + title);
        work.setTags(Arrays.asList("live", "voice"));
        ServerRule.Answer created = new ServerRule.Answer();
        HttpPostExecute.upDateContentCreateExecute(work, created);
        ContentUploadResponseBean answer = (ContentUploadResponseBean) created.get();
        assertEquals(0, answer.getCode());
        assertEquals(userId, answer.getResult().getFrom());
        // Returns the id the server gave the new work.
        return answer.getResult().get_id();
    }

    private ContentResponseBean.ResultContentBean detail(String contentId, String viewer) {
        ContentRequstBean request = new ContentRequstBean();
        request.setContext(context);
        request.set_id(contentId);
        // The viewer goes in as from, so per-viewer fields such as liked reflect that user.
        request.setFrom(viewer);
        ServerRule.Answer answer = new ServerRule.Answer();
        HttpPostExecute.upDateContentDetailExecute(request, answer);
        return ((ContentResponseBean) answer.get()).getResult();
    }

    @Test
    public void loginReadsCookieAndMaxAgeAndCodeIsSingleUse() {
        UserResponseBean.ResultLoginBean user = signIn("13800000001", "Ann");
        // The session cookie is 32 lowercase hex characters, and maxAge comes back as a string.
        assertTrue(user.getCookie().matches("[0-9a-f]{32}"));
        assertEquals("2592000", user.getMaxAge());

        UserRequstBean again = new UserRequstBean();
        again.setContext(context);
        again.setPhoneNumber("13800000001");
        // A second login with a fixed code, and no new code request, must be refused with a
        // nonzero code.
        again.setVerificationCode("000000");
        ServerRule.Answer login = new ServerRule.Answer();
        HttpPostExecute.loginExecute(again, login);
        assertNotEquals(0, ((UserResponseBean) login.get()).getCode());
    }

    @Test
    public void uploadCreateListAndFetchWork() throws IOException {
        UserResponseBean.ResultLoginBean user = signIn("13800000002", "Ben");
        File media = new File(context.getCacheDir(), "song.aac");
        byte[] bytes = new byte[100000];
        // The seed makes the bytes the same on every run, and the downloaded copy must match all
        // of them.
        new java.util.Random(7).nextBytes(bytes);
        Files.write(media.toPath(), bytes);

        // media file, as the publish dialog uploads it
        ContentRequstBean work = new ContentRequstBean();
        // Only compressFile is set; the upload fills attach and md5 on this same bean.
        work.setCompressFile(media);
        AtomicReference<ContentRequstBean> uploaded = new AtomicReference<>();
        AtomicReference<Float> progress = new AtomicReference<>(0f);
        BaiduUploadUtil upload = new BaiduUploadUtil();
        upload.init(work, new BaiduUploadUtil.BaiduUploadListener() {
            @Override
            public void progress(float value) {
                progress.set(value);
            }

            @Override
            public void setContentRequstBean(ContentRequstBean bean) {
                uploaded.set(bean);
            }

            // onError records nothing, so a failed upload leaves uploaded unset.
            @Override
            public void onError() {
            }
        });
        upload.startUpload();
        await(uploaded);
        // The last progress callback is 100 percent (OkGo's fraction times 100), within 0.01.
        assertEquals(100f, progress.get(), 0.01f);
        // An MD5 written in hex is 32 characters long.
        assertEquals(32, work.getMd5().length());

        // cover, sent with the session cookie
        UpdateFileRequstBean cover = new UpdateFileRequstBean();
        cover.setContext(context);
        // The cookie from signIn is what lets this upload through; failuresReachOnError sends one
        // the server never issued.
        cover.setCookie(user.getCookie());
        cover.setFile(media);
        cover.setFinaName("cover.jpg");
        AtomicReference<Object> coverAnswer = new AtomicReference<>();
        HttpPostExecute.upDateFileUploadExecute(cover, new UploadAnswer(coverAnswer));
        String coverUrl = ((UpdateFileResponseBean) await(coverAnswer)).getResult().getUrl();
        assertTrue(coverUrl.startsWith(rule.base + "/upload/"));

        // The attach returned by the media upload links the new work to the stored file.
        String id = createWork(user.get_id(), "First song", work.getAttach());

        OtherContentListRequstBean list = new OtherContentListRequstBean();
        list.setContext(context);
        list.setStart(0);
        list.setCount(8);
        list.setFrom(user.get_id());
        list.setNot("");
        ServerRule.Answer listed = new ServerRule.Answer();
        HttpPostExecute.upDateUserOtherWorksListExecute(list, listed);
        OtherContentResponseBean page = (OtherContentResponseBean) listed.get();
        // Exactly one work is listed for this user.
        assertEquals(1, page.getCount());
        assertEquals(id, page.getContentList().get(0).get_id());

        ContentResponseBean.ResultContentBean fetched = detail(id, user.get_id());
        assertEquals("First song", fetched.getTitle());
        // Tags come back as an array, in the order they were sent.
        assertArrayEquals(new String[]{"live", "voice"}, fetched.getTags());
        // from is expanded into the author's profile, carrying the nickname saved in signIn.
        assertEquals("Ben", fetched.getFrom().getNickname());

        // the stored media comes back whole
        DownloadFileBean download = new DownloadFileBean();
        // The address comes from the fetched work, so the download shows that the stored attach
        // leads back to the uploaded bytes.
        download.setUrl(fetched.getAttach());
        download.setFileDir(new File(context.getCacheDir(), "dl").getPath());
        download.setFileName("song.aac");
        AtomicReference<File> file = new AtomicReference<>();
        HttpGetExecute.upDateFileDownloadExecute(download, new HttpGetExecute.OkGoFileDownloadLisener() {
            @Override
            public void onProgress(long totalSize, long currentSize, float p) {
            }

            @Override
            public void onSuccess(File f) {
                file.set(f);
            }

            // Storing a File named error lets await return, so the read below fails at once.
            @Override
            public void onError() {
                file.set(new File("error"));
            }
        });
        assertArrayEquals(bytes, Files.readAllBytes(await(file).toPath()));
    }

    @Test
    public void commentAndReplyAreListed() {
        UserResponseBean.ResultLoginBean author = signIn("13800000003", "Cai");
        UserResponseBean.ResultLoginBean fan = signIn("13800000004", "Dee");
        // a.aac is only a name here; no file is uploaded for it.
        String work = createWork(author.get_id(), "Talk", "a.aac");

        CommentRequstBean comment = new CommentRequstBean();
        comment.setContext(context);
        comment.setCategory(1);
        comment.setFrom(fan.get_id());
        // setContent takes the work's id.
        comment.setContent(work);
        comment.setBody("Nice");
        ServerRule.Answer posted = new ServerRule.Answer();
        HttpPostExecute.upDateUserCreateCommentExecute(comment, posted);
        String commentId = ((CommentResponseBean) posted.get()).getResult().get_id();

        CommentReplyRequstBean reply = new CommentReplyRequstBean();
        reply.setContext(context);
        // The reply is addressed by the comment's id and goes from the author to the fan.
        reply.set_id(commentId);
        reply.setCategory(1);
        reply.setFrom(author.get_id());
        reply.setTo(fan.get_id());
        reply.setContent(work);
        reply.setBody("Thanks");
        ServerRule.Answer replied = new ServerRule.Answer();
        HttpPostExecute.upDateUserCreateReplyExecute(reply, replied);
        // The answer returns the whole comment, which now holds one reply.
        assertEquals(1, ((CommentResponseBean) replied.get()).getResult().getReplys().size());

        CommentListRequstBean list = new CommentListRequstBean();
        list.setContext(context);
        list.setStart(0);
        list.setCount(8);
        list.setCategory(1);
        list.setContent(work);
        ServerRule.Answer listed = new ServerRule.Answer();
        HttpPostExecute.upDateUserCommentListExecute(list, listed);
        CommentListResponseBean page = (CommentListResponseBean) listed.get();
        // One comment, with its author and the reply's target expanded into profiles.
        assertEquals(1, page.getCount());
        CommentItemBean item = page.getCommentList().get(0);
        assertEquals("Nice", item.getBody());
        assertEquals("Dee", item.getFrom().getNickname());
        assertEquals("Thanks", item.getReplys().get(0).getBody());
        assertEquals("Dee", item.getReplys().get(0).getTo().getNickname());
    }

    @Test
    public void likeTogglesAndFollowCanBeCancelled() {
        UserResponseBean.ResultLoginBean author = signIn("13800000005", "Eve");
        UserResponseBean.ResultLoginBean fan = signIn("13800000006", "Fay");
        String work = createWork(author.get_id(), "Tune", "t.aac");

        LikeRequstBean like = new LikeRequstBean();
        like.setContext(context);
        like.set_id(work);
        like.setUserId(fan.get_id());
        ServerRule.Answer first = new ServerRule.Answer();
        HttpPostExecute.upDateUserLikeExecute(like, first);
        // The first like answers 600 and sets liked for this viewer; the same request sent again
        // answers 601 and clears it.
        assertEquals(600, ((DefaultResponseBean) first.get()).getCode());
        assertTrue(detail(work, fan.get_id()).isLiked());
        ServerRule.Answer second = new ServerRule.Answer();
        HttpPostExecute.upDateUserLikeExecute(like, second);
        assertEquals(601, ((DefaultResponseBean) second.get()).getCode());
        assertFalse(detail(work, fan.get_id()).isLiked());

        FollwRequstBean follow = new FollwRequstBean();
        follow.setContext(context);
        follow.setFrom(fan.get_id());
        follow.setTo(author.get_id());
        ServerRule.Answer followed = new ServerRule.Answer();
        HttpPostExecute.upDateUserFollowExecute(follow, followed);
        // Waits for the answer without checking it; the follow is checked through the author's
        // fans.
        followed.get();
        // The author's fans, read from the work's from, hold only the fan's id.
        assertEquals(Arrays.asList(fan.get_id()), Arrays.asList(detail(work, fan.get_id()).getFrom().getFans()));
        // The same request with cancel set undoes the follow.
        follow.setCancel(true);
        ServerRule.Answer unfollowed = new ServerRule.Answer();
        HttpPostExecute.upDateUserFollowExecute(follow, unfollowed);
        unfollowed.get();
        assertEquals(0, detail(work, fan.get_id()).getFrom().getFans().length);
    }

    @Test
    public void failuresReachOnError() throws IOException {
        // an upload without a session is refused with 401
        File photo = new File(context.getCacheDir(), "c.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        UpdateFileRequstBean cover = new UpdateFileRequstBean();
        cover.setContext(context);
        cover.setCookie("stale");
        cover.setFile(photo);
        cover.setFinaName("c.jpg");
        AtomicReference<Object> refused = new AtomicReference<>();
        HttpPostExecute.upDateFileUploadExecute(cover, new UploadAnswer(refused));
        // The refusal reaches onError, which UploadAnswer records as error.
        assertEquals("error", await(refused));

        // no server listening
        rule.server.stop();
        ServerRule.Answer answer = new ServerRule.Answer();
        HttpPostExecute.upDateContentPlayExecute(context, "1", answer);
        assertEquals("error", answer.get());
    }

    /**
     * Adapts the file-upload listener to an AtomicReference, storing the result object on success
     * and the string error on failure; progress is ignored.
     */
    private static class UploadAnswer implements HttpPostExecute.OkGoFileFileUploadLisener {
        private final AtomicReference<Object> ref;

        UploadAnswer(AtomicReference<Object> ref) {
            this.ref = ref;
        }

        @Override
        public void onSuccess(Object src_obj) {
            ref.set(src_obj);
        }

        @Override
        public void onProgress(long currentSize, long totalSize, float progress) {
        }

        @Override
        public void onError() {
            ref.set("error");
        }
    }
}

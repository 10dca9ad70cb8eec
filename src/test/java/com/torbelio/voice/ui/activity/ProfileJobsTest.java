/*
 * Drives the code-based sign-in through LoginActivity, then PerfectInfoActivity and
 * PerfectInfoSubActivity, against the ServerRule's server. It checks both the screens started and
 * what the server stores. await polls a condition while idling the main looper and fails after 10
 * s of real time. started uses await to fetch the next started intent. login types an account,
 * waits until the server holds a code for it, and submits that code. Server state is read back
 * through HttpPostExecute calls whose response lands in a ServerRule.Answer.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.solvifen.alaya.bean.UpdateFileRequstBean;
import com.solvifen.alaya.bean.UpdateFileResponseBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.alaya.utils.UserUtils;
import com.torbelio.voice.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Signing in by code, then completing or editing the profile, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Robolectric's application for the running test, used for string resources and UserUtils
     * lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked first, so one that is already true returns without idling.
        // Otherwise each pass fails once 10 s have passed, idles the main looper, then sleeps 5
        // ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) fail("no answer");
            ShadowLooper.idleMainLooper();
        }
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // The lambda both fetches and stores, so the intent taken from the queue on the last pass
        // is the one returned. An AtomicReference is needed because a lambda can only capture
        // effectively final locals.
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Asks for a code on the login screen and signs in with what the server sent. */
    private LoginActivity login(String account) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_et)).setText(account);
        login.findViewById(R.id.get_verification_code_bt).performClick();
        // The code request goes out asynchronously, so the test waits until the server has
        // recorded a code for this account.
        await(() -> server.server.sentCode(account) != null);
        ((EditText) login.findViewById(R.id.verification_code_et)).setText(server.server.sentCode(account));
        login.findViewById(R.id.login_bt).performClick();
        // Returns without waiting for the outcome. Callers wait for it themselves: a started
        // profile screen or the login screen finishing.
        return login;
    }

    private UserResponseBean.ResultLoginBean serverUser(String id) {
        ServerRule.Answer answer = new ServerRule.Answer();
        // Asks the server for the user's details with empty extra fields. The Answer yields the
        // response, which is read as a UserResponseBean.
        HttpPostExecute.upDateUserDetailExecute(app, id, "", "", answer);
        return ((UserResponseBean) answer.get()).getResult();
    }

    /** A new account (no nickname) goes on to its profile; a named one is signed in and saved. */
    @Test
    public void loginRoutesNewAccountsToTheProfileAndNamedOnesBack() throws Exception {
        LoginActivity first = login("ann@example.com");
        // The server has not seen this account and it has no nickname, so login starts
        // PerfectInfoActivity. The login screen stays open and the app stays signed out.
        Intent next = started(first);
        assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
        UserResponseBean.ResultLoginBean result = (UserResponseBean.ResultLoginBean) next.getSerializableExtra("resultBean");
        assertFalse(first.isFinishing());
        assertFalse(UserUtils.loginState(app));

        // Names the account directly at the server, and waits on saved.get() before logging in
        // again with the same account.
        UserRequstBean named = new UserRequstBean();
        named.set_id(result.get_id());
        named.setNickname("Ann");
        ServerRule.Answer saved = new ServerRule.Answer();
        HttpPostExecute.upDatePersonalUserInfoExecute(named, saved);
        saved.get();
        LoginActivity again = login("ann@example.com");
        // A named account is signed in: the login screen finishes, and UserUtils then holds the
        // same user id and a non-empty cookie.
        await(again::isFinishing);
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserUtils.loginState(app));
        assertEquals(result.get_id(), UserUtils.getLoginUserId(app));
        assertFalse(UserUtils.getLoginUserCookie(app).isEmpty());
    }

    /** A new account has no photo yet: its profile is refused until an avatar is chosen. */
    @Test
    public void aProfileWithoutAnAvatarIsRefused() throws Exception {
        LoginActivity login = login("dan@example.com");
        // The intent the login started is handed straight to the profile screen.
        PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class, started(login)).setup().get();
        ((EditText) info.findViewById(R.id.nickname_et)).setText("Dan");
        // The nickname is set but the account has no photo, so submission is refused with a toast
        // and the screen stays open.
        info.findViewById(R.id.perfect_info_submit_bt).performClick();
        assertEquals(app.getString(R.string.perfect_info_please_upload_avatar), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    /** Signs in a new account coming from a platform that gave its avatar, up to the profile screen. */
    private PerfectInfoActivity newAccount(LoginActivity login, String account) throws Exception {
        Intent next = started(login);
        UserResponseBean.ResultLoginBean result = (UserResponseBean.ResultLoginBean) next.getSerializableExtra("resultBean");
        // A small temporary file is enough for the upload; only the URL the server returns is used
        // afterwards.
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        UpdateFileRequstBean upload = new UpdateFileRequstBean();
        // The upload carries the session cookie from the login result.
        upload.setCookie(result.getCookie());
        upload.setFile(png);
        upload.setFinaName("avatar.png");
        // The callback sets url to the server's URL on success or to the string "error" on
        // failure; ServerRule.await returns whichever was set.
        AtomicReference<Object> url = new AtomicReference<>();
        HttpPostExecute.upDateFileUploadExecute(upload, new HttpPostExecute.OkGoFileFileUploadLisener() {
            public void onSuccess(Object o) {
                url.set(((UpdateFileResponseBean) o).getResult().getUrl());
            }

            public void onProgress(long currentSize, long totalSize, float progress) {
            }

            public void onError() {
                url.set("error");
            }
        });
        result.setPlatformPhoto((String) ServerRule.await(url));
        result.setPlatformNickname(account);
        // Putting the updated bean back under "resultBean" replaces the one login sent. The
        // profile screen therefore opens with a platform photo and nickname already filled.
        return Robolectric.buildActivity(PerfectInfoActivity.class, next.putExtra("resultBean", result)).setup().get();
    }

    @Test
    public void completingAPersonalProfileSavesItAndClosesTheLoginScreens() throws Exception {
        LoginActivity login = login("bob@example.com");
        PerfectInfoActivity info = newAccount(login, "Bob");
        // Kept so the test can later show that the saved photo is a different address from the
        // platform's.
        String platformPhoto = ((UserResponseBean.ResultLoginBean) info.getIntent().getSerializableExtra("resultBean")).getPlatformPhoto();
        info.findViewById(R.id.perfect_info_submit_bt).performClick();
        await(info::isFinishing);
        assertEquals(app.getString(R.string.perfect_info_submit_info_success), ShadowToast.getTextOfLatestToast());
        // Reads the account back under the id UserUtils stored, so this also shows the session was
        // saved.
        UserResponseBean.ResultLoginBean user = serverUser(UserUtils.getLoginUserId(app));
        assertEquals("Bob", user.getNickname());
        // The platform's avatar is copied to the app's own storage.
        assertTrue(user.getPhoto().startsWith(server.base + "/upload/"));
        assertNotEquals(platformPhoto, user.getPhoto());
        // Completing the profile also finishes the login screen, which stayed open after the first
        // step.
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aCreatorProfileIsSavedAtTheServerWithTheSession() throws Exception {
        LoginActivity login = login("13800000000");
        PerfectInfoActivity info = newAccount(login, "Cat");
        // creator_bt selects the creator role, and submitting then continues to
        // PerfectInfoSubActivity instead of finishing.
        info.findViewById(R.id.creator_bt).performClick();
        info.findViewById(R.id.perfect_info_submit_bt).performClick();
        Intent next = started(info);
        assertEquals(PerfectInfoSubActivity.class.getName(), next.getComponent().getClassName());

        PerfectInfoSubActivity sub = Robolectric.buildActivity(PerfectInfoSubActivity.class, next).setup().get();
        ((EditText) sub.findViewById(R.id.name_content_et)).setText("Cat Stevens");
        // Opening and confirming the location picker without touching it keeps the first entry of
        // each wheel, which is the address checked below.
        sub.findViewById(R.id.location_lay).performClick();
        sub.getWindow().getDecorView().findViewById(R.id.submit_btn).performClick();
        // top_right_bt submits the creator details, and the screen finishes once the server has
        // answered.
        sub.findViewById(R.id.top_right_bt).performClick();
        await(sub::isFinishing);
        // The sub screen's intent carries a UserRequstBean; its id and cookie identify the
        // account.
        UserRequstBean sent = (UserRequstBean) next.getSerializableExtra("resultBean");
        UserResponseBean.ResultLoginBean user = serverUser(sent.get_id());
        assertEquals(10, user.getCategory());
        assertEquals("Cat Stevens", user.getName());
        assertEquals("北京市 北京市 东城区", user.getAddress());
        // The cookie sent with the profile becomes the stored session, and both earlier screens
        // are finished.
        assertEquals(sent.getCookie(), UserUtils.getLoginUserCookie(app));
        assertTrue(login.isFinishing());
        assertTrue(info.isFinishing());
    }
}

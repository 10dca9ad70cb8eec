/*
 * Prepares Robolectric tests of the works screens. Before each test, setRecordMode is tried and
 * its SWException swallowed, storage is marked mounted and the app folder made, and a created
 * MediaPlayerService is registered for binding. Tests then sign in through the test server, write
 * files of a given size, and run the main looper with awaitStarted or idle while worker threads
 * run in real time.
 */
package com.torbelio.voice.ui.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.solvifen.alaya.audio.service.MediaPlayerService;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.exception.SWException;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** What the works screens' tests share: the server, the device refusal, the bound player, a signed-in user. */
public abstract class WorkJobs {
    @Rule
    public ServerRule server = new ServerRule();
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBehindTheRefusal() {
        try {
            SWDeviceManager.getInstance().setRecordMode(RecordMode.NORMAL_OPEN);
        } catch (SWException refused) {
            // the device SDK refuses the app's keys once; the screens run behind that
        }
        // Set before createSDCardFolder, so the folder is made while storage reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.createSDCardFolder(app);
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class).create().get();
        // Robolectric does not create services for bindService; this gives any screen that binds
        // MediaPlayerService the binder of the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                player.onBind(new Intent()));
    }

    /** Signs a phone number in at the server as a creator (category 10) and keeps the login as the app does. */
    protected String signIn(String phone) {
        return signIn(phone, UserUtils.CREATOR_VALUE);
    }

    /**
     * Runs the app's own requests in order: a verification code, then a login with the code the
     * test server recorded, then a profile update with nickname Ann and the given category. The
     * user is saved locally only after the update answers with code 0.
     */
    protected String signIn(String phone, int category) {
        UserRequstBean user = new UserRequstBean();
        user.setContext(app);
        user.setPhoneNumber(phone);
        user.setValidationType("phone");
        ServerRule.Answer sent = new ServerRule.Answer();
        HttpPostExecute.verificationCodeExecute(user, sent);
        sent.get();
        user.setVerificationCode(server.server.sentCode(phone));
        ServerRule.Answer login = new ServerRule.Answer();
        HttpPostExecute.loginExecute(user, login);
        UserResponseBean.ResultLoginBean result = ((UserResponseBean) login.get()).getResult();
        // The update is sent as the logged-in user, carrying the id and cookie from the login
        // answer.
        user.set_id(result.get_id());
        user.setCookie(result.getCookie());
        user.setNickname("Ann");
        user.setCategory(category);
        ServerRule.Answer saved = new ServerRule.Answer();
        HttpPostExecute.upDatePersonalUserInfoExecute(user, saved);
        assertEquals(0, ((UserResponseBean) saved.get()).getCode());
        UserUtils.savePersonalUserInfo(app, user);
        return result.get_id();
    }

    /**
     * Writes size zero bytes to path, creating missing parent folders and replacing any existing
     * file; for example, write(p, 1024) gives a 1024-byte file.
     */
    protected static File write(String path, int size) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Runs the main looper (and the app's worker threads) until the screen starts the given activity. */
    protected static Intent awaitStarted(Activity from, Class<?> next) throws InterruptedException {
        // Gives up after 10 s of wall time. Each turn runs 50 ms of main-looper time, checks one
        // started intent and sleeps 10 ms so worker threads can progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so activities of other classes
            // started in the meantime are dropped.
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null && next.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("did not start " + next.getSimpleName());
    }

    protected static void idle(long ms) throws InterruptedException {
        // The real sleep comes first so worker threads can post their results, which the looper
        // then runs; for example, idle(200) sleeps 200 ms and then runs 200 ms of looper time.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

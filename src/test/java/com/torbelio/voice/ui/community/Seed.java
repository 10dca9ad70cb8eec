/*
 * Static helpers shared by the community tests. They create accounts and works on the server by
 * calling the app's own HttpPostExecute methods, save a signed-in user locally, and query server
 * routes with a plain OkHttp client. They also pump Robolectric's main looper until a condition on
 * the screen holds. Server writes go through Wait, which passes a ServerRule.Answer as the app's
 * listener and returns what its get() gives; the view helpers walk the view tree depth-first.
 */
package com.torbelio.voice.ui.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvifen.alaya.bean.ContentRequstBean;
import com.solvifen.alaya.bean.ContentUploadResponseBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.exception.SWException;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Seeds the replacement server through the app's own calls, and waits for screens. */
final class Seed {
    private Seed() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screens run from behind the device SDK's licence refusal. */
    static void behindLicence() {
        try {
            // The SDK is expected to throw SWException here; catching it lets setUp go on, while
            // any other exception still fails the test.
            SWDeviceManager.getInstance().setRecordMode(RecordMode.NORMAL_OPEN);
        } catch (SWException refused) {
            // expected
        }
    }

    /** Signs a phone number in, names the account a creator, and answers its id. */
    static String user(ServerRule rule, String phone, String nickname) {
        UserRequstBean user = new UserRequstBean();
        user.setContext(app());
        user.setPhoneNumber(phone);
        user.setValidationType("phone");
        // A code is requested first so the server has one for this number; sentCode then reads
        // back the code it issued.
        new Wait().call(l -> HttpPostExecute.verificationCodeExecute(user, l));
        user.setVerificationCode(rule.server.sentCode(phone));
        // Login answers the account id that the profile update needs, so the three calls must run
        // in this order.
        UserResponseBean login = (UserResponseBean) new Wait().call(l -> HttpPostExecute.loginExecute(user, l));
        user.set_id(login.getResult().get_id());
        user.setNickname(nickname);
        // login() below sets the same category, so the locally saved user matches what the server
        // holds.
        user.setCategory(10);
        new Wait().call(l -> HttpPostExecute.upDatePersonalUserInfoExecute(user, l));
        return user.get_id();
    }

    /** Makes the user the app's signed-in user. */
    static void login(String id, String nickname) {
        // Only local storage is written through UserUtils and nothing is sent, so the id must
        // already exist on the server from user().
        UserResponseBean.ResultLoginBean bean = new UserResponseBean.ResultLoginBean();
        bean.set_id(id);
        bean.setNickname(nickname);
        bean.setCategory(10);
        UserUtils.saveLoginUserInfo(app(), bean);
    }

    static String work(String userId, String title) {
        // Creates only the content record, with attach and md5 derived from the title: "song"
        // gives a-song.aac and md5-song. It answers the server's new id.
        ContentRequstBean work = new ContentRequstBean();
        work.setContext(app());
        work.setFrom(userId);
        work.setCategory(2);
        work.setAttach("a-" + title + ".aac");
        work.setMd5("md5-" + title);
        work.setTitle(title);
        work.setBody("about " + title);
        ContentUploadResponseBean answer = (ContentUploadResponseBean)
                new Wait().call(l -> HttpPostExecute.upDateContentCreateExecute(work, l));
        return answer.getResult().get_id();
    }

    /** Asks the server one of its routes directly, as a check of what it holds. */
    static JsonObject ask(ServerRule rule, String path, String... keysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments must alternate key and value with an even count; ask(rule, "/user/detail",
        // "_id", id) posts _id=id.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(rule.base + path).post(form.build()).build();
        // A fresh OkHttpClient keeps these checks out of OkGo's running calls, which untilAnswered
        // counts; try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // IO failures become AssertionError, so callers need not declare IOException.
            throw new AssertionError(e);
        }
    }

    static void until(String what, BooleanSupplier done) {
        // The 30 s deadline is real time, while each round advances the main looper by 50 ms of
        // virtual time so posted and delayed tasks run. The 5 ms sleep then gives background
        // network threads real time to answer. A condition that never holds fails with "timed out:
        // " plus what.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until done holds and every request the screen made has its answer, then lets them land. */
    static void untilAnswered(String what, BooleanSupplier done) {
        // runningCallsCount counts only the OkGo client's calls in flight; the final 100 ms idle
        // delivers the callbacks those calls posted to the main looper.
        until(what, () -> done.getAsBoolean() && OkGo.getClient().dispatcher().runningCallsCount() == 0);
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next started activity with a component, or null. */
    static Intent next(Activity activity) {
        // Intents with no component are discarded. When the activity has none left, the
        // application's queue is tried, which is where starts made through the application context
        // are recorded.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    static String nextName(Activity activity) {
        Intent next = next(activity);
        // Null when no intent was found, otherwise the started class name.
        return next == null ? null : next.getComponent().getClassName();
    }

    static String text(View root, int id) {
        // The id must exist under root and be a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of a type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with root checked first, so the first match in child order wins; null when
        // there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether any TextView under root shows the text. */
    static boolean shows(View root, String text) {
        // Matches by contains and only views that are shown, so "son" matches "song" while hidden
        // rows or tabs never count.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A call's answer through the app's listener. */
    static class Wait {
        interface Call {
            void run(HttpPostExecute.OkGoResponseLisener l);
        }

        /**
         * The Answer is the listener the app's call reports to; callers cast the returned object
         * to the response type they expect.
         */
        Object call(Call c) {
            ServerRule.Answer a = new ServerRule.Answer();
            c.run(a);
            return a.get();
        }
    }
}

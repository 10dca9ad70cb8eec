/*
 * Drives LoginActivity under Robolectric against the ServerRule's server. One test taps the
 * Twitter button twice: first with no platform account registered in ShareSDK, then with one. The
 * other test compares which third-party buttons show in the default and the Chinese locale. The
 * platform test sleeps real time between taps because the screen ignores taps too close together.
 * It polls the main looper because the sign-in answer arrives asynchronously. ShareSDK accounts
 * are cleared after each test.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvifen.alaya.bean.UserResponseBean;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.base.api.ApiApplication;
import com.torbelio.voice.ui.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

/**
 * Signing in with a third-party platform: a refused sign-in tells the user and sends nothing; an
 * accepted one signs in at the server, and a new account goes on to complete its profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiApplication.class)
public class LoginActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // Registered accounts outlive a single test, so clearing them makes the first tap of the
        // next run again find no account.
        ShareSDK.clearAccounts();
    }

    @Test
    public void platformSignIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Thread.sleep(850); // the double-tap guard's clock is shared with the taps of earlier tests
        activity.findViewById(R.id.login_twitter).performClick();
        ShadowLooper.idleMainLooper();
        // The looper is idled first because the toast is posted. With nothing registered, the tap
        // ends in the failure toast and no screen is started.
        assertEquals(activity.getString(R.string.login_get_third_login_data_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Thread.sleep(850); // the screen ignores a second tap within 800 ms
        // Registers the account the second tap reads; its nickname "Ann" is what must reach the
        // profile screen.
        ShareSDK.registerAccount(Twitter.NAME, "tw-42", "Ann", "https://img.example/ann.png");
        activity.findViewById(R.id.login_twitter).performClick();
        Intent started = null;
        // Polls for up to 10 s of real time, idling the main looper on each pass so the callbacks
        // of the sign-in request run. It stops as soon as a started activity appears.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        // The account is new to the server, so signing in continues to PerfectInfoActivity, with
        // the login result under "resultBean".
        assertEquals(PerfectInfoActivity.class.getName(), started.getComponent().getClassName());
        UserResponseBean.ResultLoginBean result =
                (UserResponseBean.ResultLoginBean) started.getSerializableExtra("resultBean");
        assertEquals("Ann", result.getPlatformNickname());
    }

    @Test
    public void thirdPartyButtonsFollowTheLanguage() {
        LoginActivity en = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // en was built before this line with the default locale. Only zh, built afterwards, gets
        // the Chinese configuration.
        RuntimeEnvironment.setQualifiers("zh");
        LoginActivity zh = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // isShown is true only when the view and all its ancestors are visible, so a hidden
        // container counts as hiding the button.
        for (int id : new int[]{R.id.login_twitter, R.id.login_facebook}) {
            assertTrue(en.findViewById(id).isShown());
            assertFalse(zh.findViewById(id).isShown());
        }
        for (int id : new int[]{R.id.login_sinaweibo, R.id.login_qq, R.id.login_wechat}) {
            assertFalse(en.findViewById(id).isShown());
            assertTrue(zh.findViewById(id).isShown());
        }
    }
}

/*
 * Checks that a category-3 home banner, whose id holds a page URL, opens the web activity when
 * tapped. The test binds a banner to the holder's view and clicks it. It then starts the recorded
 * intent as a full activity and checks that the WebView loaded the URL and that the title bar
 * shows the banner's extra.
 */
package com.solvifen.alaya.ui.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvifen.alaya.bean.HomeBannerAndHot;
import com.solvifen.base.api.ApiApplication;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.BannerWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A home banner of the web-page kind (category 3) opens its page, titled with the banner's extra.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiApplication.class)
public class BannerPageTest {

    @Test
    public void webBannerOpensItsPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeBannerAndHot.ResultBean.BannerBean banner = new HomeBannerAndHot.ResultBean.BannerBean();
        banner.setCategory(3);
        // For this category the id field carries the page address.
        banner.setId("https://pages.example/summer.html");
        banner.setExtra("Summer songs");
        NetworkImageHolderView holder = new NetworkImageHolderView();
        // createView must run before UpdateUI, which binds the banner at position 0 to the created
        // view.
        View page = holder.createView(home);
        holder.UpdateUI(home, 0, banner);
        page.performClick();

        // The click only records an intent in Robolectric; it has to be started by hand to check
        // what the page shows.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerWebActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the whole lifecycle up to resume, so the page has been loaded by the time
        // it returns.
        BannerWebActivity web = Robolectric.buildActivity(BannerWebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.banner_web_wv);
        // The shadow WebView remembers the last URL passed to it.
        assertEquals("https://pages.example/summer.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("Summer songs", ((TextView) web.findViewById(R.id.title_center_tv)).getText().toString());
    }
}

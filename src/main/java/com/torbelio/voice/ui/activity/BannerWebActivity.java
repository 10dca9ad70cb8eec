/*
 * Shows a banner's web page inside the app, with a title bar whose left button closes the screen.
 * The title comes from the "extra" string. If that is null or empty, the page's own title is shown
 * when the WebChromeClient receives it. The back key walks the page history before leaving the
 * screen.
 */
package com.torbelio.voice.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;

/**
 * The web page a home banner opens (category 3): extra "url" is the page, extra "extra" its title
 * (the page's own title when empty).
 */
public class BannerWebActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_banner_web);
        findViewById(R.id.top_left_bt).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title_center_tv);
        webView = (WebView) findViewById(R.id.banner_web_wv);

        // final, so the anonymous chrome client below can test it on every title callback.
        final String title = getIntent().getStringExtra("extra");
        titleTv.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title from the intent always wins, because page titles are ignored whenever it
                // is non-empty.
                if (TextUtils.isEmpty(title)) titleTv.setText(pageTitle);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url, the view stays blank.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_bt) finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first and closes the screen only when there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}

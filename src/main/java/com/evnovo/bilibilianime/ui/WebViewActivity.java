/*
 * Loads the URL from the "link" extra in a WebView with JavaScript on, and checks each page when
 * it finishes loading. The first page whose path holds "/ep" plus digits stores that page's
 * cookies in UserModel. It then posts a ParseRequestEvent with the digits and the "cid" query
 * value ("" when absent) and finishes the activity.
 */
package com.evnovo.bilibilianime.ui;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovo.bilibilianime.bean.UserModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import events.ParseRequestEvent;

/**
 * Opens the link in the site's own page, which signs the user in and follows short links; once it
 * reaches an episode page, that page is handed to the link page to parse.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * find() searches the whole path, and group 1 holds the digits, so "/bangumi/play/ep334455"
     * gives "334455".
     */
    private static final Pattern EPISODE = Pattern.compile("/ep(\\d+)");
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    public void onPageLoaded(String url) {
        Uri uri = Uri.parse(url);
        Matcher matcher = EPISODE.matcher(uri.getPath() == null ? "" : uri.getPath());
        // After finish(), isFinishing() is true, so a later matching page that loads before the
        // activity closes posts nothing more.
        if (isFinishing() || !matcher.find()) {
            return;
        }
        String cId = uri.getQueryParameter("cid");
        UserModel.getIntance().setCookie(CookieManager.getInstance().getCookie(url));
        EventBus.getDefault().post(new ParseRequestEvent(url, matcher.group(1), cId == null ? "" : cId));
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

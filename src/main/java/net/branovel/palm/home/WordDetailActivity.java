/*
 * Shows a web page in an ExtWebView placed inside the R.id.webView frame, with the title and URL
 * taken from the TITLE and META_DATA intent extras. The screen finishes at once if the intent or
 * META_DATA is missing. The token and UUID headers are added only when the URL's scheme, host and
 * port match palmSiteAddress; other URLs load without them. The activity is passed to both web
 * clients and the script bridge as their callback: the progress callbacks map to showProgress and
 * hideProgress, and doFinish closes the screen the same way the Up button does.
 */
package net.branovel.palm.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

import net.branovel.palm.R;
import net.branovel.palm.common.ProgressCallbacks;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.webview.ExtWebView;
import net.branovel.palm.webview.JSInteractionCallback;
import net.branovel.palm.webview.MyChromeClient;
import net.branovel.palm.webview.MyWebViewClient;
import net.branovel.palm.webview.PalmJavascriptCallbackImpl;

public class WordDetailActivity extends BaseActivity implements ProgressCallbacks, JSInteractionCallback {

    private ExtWebView webView;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);

        setProgressBar();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The web view is created before the intent checks, so onDestroy can still destroy it when
        // onCreate finishes early.
        webView = new ExtWebView(this);
        webView.setWebViewClient(new MyWebViewClient(this, this));
        webView.setWebChromeClient(new MyChromeClient(this, this));
        // Script on any page loaded here reaches this bridge under the name BranoVel.
        webView.addJavascriptInterface(new PalmJavascriptCallbackImpl(prefManager, this), "BranoVel");

        FrameLayout frame = findViewById(R.id.webView);
        frame.addView(webView);

        // Intent
        Intent i = getIntent();
        if (i == null) {
            finish();
            return ;
        }

        if (!i.hasExtra("META_DATA")){
            finish();
            return ;
        }

        String title = i.getStringExtra("TITLE");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        String url = i.getStringExtra("META_DATA");
        if (isSiteUrl(url)) {
            final Map<String, String> additionalHttpHeaders = new HashMap<>();
            additionalHttpHeaders.put("x-auth-token", getToken());
            additionalHttpHeaders.put("X-JLPALM-DU-Token", getUUID());
            webView.loadUrl(url, additionalHttpHeaders);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    private boolean isSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri site = Uri.parse(getString(R.string.palmSiteAddress));
        Uri target = Uri.parse(url);
        // Scheme and host are compared ignoring case, and the port must match exactly. Uri.getPort
        // gives -1 when no port is written, so "https" with an explicit 443 does not match a site
        // address with no port. A null URL, or a site address without a scheme or host, returns
        // false.
        return site.getScheme() != null && site.getScheme().equalsIgnoreCase(target.getScheme())
                && site.getHost() != null && site.getHost().equalsIgnoreCase(target.getHost())
                && site.getPort() == target.getPort();
    }

    @Override
    public void onDestroy() {
        // The web view is removed from its frame before destroy and before super.onDestroy.
        FrameLayout frame = findViewById(R.id.webView);
        frame.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back closes the screen directly, without the closeFromRight transition used by exit()
        // and without going back through the page history.
        finish();
    }

    @Override
    public void showProgreeBar() {
        showProgress();
    }

    @Override
    public void hideProgreeBar() {
        hideProgress();
    }

    private void exit() {
        finish();
        closeFromRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            exit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void doFinish() {
        exit();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}

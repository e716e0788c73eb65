/*
 * Shows one page of the app's own site in a web view with a toolbar back arrow, and gives that
 * page a PalmJavascriptCallbackImpl under the name BranoVel. onCreate sets up the view clients and
 * the bridge before it reads the intent. An intent without a META_DATA URL, or with a URL whose
 * host is not the site's, finishes the activity and loads nothing. Page-load callbacks from
 * MyWebViewClient drive the inherited progress display, and the back key, the home arrow and the
 * page's finishRegister call all close the screen through exit().
 */
package net.branovel.palm.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import net.branovel.palm.R;
import net.branovel.palm.common.ProgressCallbacks;
import net.branovel.palm.common.container.BaseActivity;

public class BackableWebviewActivity extends BaseActivity implements ProgressCallbacks, JSInteractionCallback {
    private ExtWebView webView;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setProgressBar();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The web view is built in code and added to the R.id.webView container, and onDestroy
        // removes it from that container before destroying it.
        this.webView = new ExtWebView(this);
        webView.setWebViewClient(new MyWebViewClient(this, this));
        webView.setWebChromeClient(new MyChromeClient(this, this));
        webView.addJavascriptInterface(new PalmJavascriptCallbackImpl(prefManager, this), "BranoVel");
        ((FrameLayout) findViewById(R.id.webView)).addView(webView);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (!intent.hasExtra("META_DATA")) {
            finish();
            return;
        }

        String title = intent.getStringExtra("TITLE");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        String url = intent.getStringExtra("META_DATA");
        // The BranoVel bridge is given to the app's own site only: a page of another host is not loaded.
        if (!MyWebViewClient.isOwnSite(this, url)) {
            finish();
            return;
        }
        this.webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        ((FrameLayout) findViewById(R.id.webView)).removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * The back key, the home arrow and the page's bridge all end here, so closeFromRight runs
     * after each finish and the screen always closes with the same transition.
     */
    private void exit() {
        finish();
        closeFromRight();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void showProgreeBar() {
        showProgress();
    }

    @Override
    public void hideProgreeBar() {
        hideProgress();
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

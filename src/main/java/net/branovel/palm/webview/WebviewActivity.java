/*
 * Shows the URL passed in the intent in a web view with a close item in the toolbar, and gives the
 * page the same BranoVel bridge as BackableWebviewActivity. onCreate sets up MyWebViewClient,
 * MyChromeClient and PalmJavascriptCallbackImpl before it reads the intent, and finishes without
 * loading when the META_DATA extra is absent. Page-load callbacks show and hide the progress bar
 * from the layout. The close item, the back key and the bridge finish the activity with no closing
 * transition.
 */
package net.branovel.palm.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import net.branovel.palm.R;
import net.branovel.palm.common.ProgressCallbacks;
import net.branovel.palm.common.container.BaseActivity;

public class WebviewActivity extends BaseActivity implements ProgressCallbacks, JSInteractionCallback {
    private ProgressBar progressBar;

    private ExtWebView webView;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The bar is looked up before the web view is created because MyWebViewClient calls
        // showProgreeBar and hideProgreeBar on this activity as soon as a load starts.
        this.progressBar = findViewById(R.id.progress);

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

        // A missing TITLE extra gives null, which leaves the toolbar with no title.
        String title = intent.getStringExtra("TITLE");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        String url = intent.getStringExtra("META_DATA");

        this.webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        ((FrameLayout) findViewById(R.id.webView)).removeAllViews();
        // The web view is detached from its container above, before destroy() frees it.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void showProgreeBar() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgreeBar() {
        // INVISIBLE, rather than GONE, keeps the bar's space reserved in the layout.
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.close) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public boolean needToPreventToCapture() {
        return false;
    }
}

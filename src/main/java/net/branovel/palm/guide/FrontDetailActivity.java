/*
 * Shows one guide entry in a web view. onCreate builds an ExtWebView, attaches page and chrome
 * clients that receive this activity as their callback, and loads the URL passed in the META_DATA
 * extra with two auth headers. Leaving through the back key, the up button or a doFinish callback
 * all go through exit, which finishes and plays the right-side close transition. onDestroy
 * detaches the web view from its container before destroying it.
 */
package net.branovel.palm.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;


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

public class FrontDetailActivity extends BaseActivity implements ProgressCallbacks, JSInteractionCallback {

    private ExtWebView webView;

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setProgressBar();
		setSupportActionBar(findViewById(R.id.toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
        // The web view is built in code and placed into the R.id.webView frame, so the layout
        // supplies only a container.
        webView = new ExtWebView(this);
        // Both clients get this activity twice, as context and as the progress or JS callback it
        // implements.
        webView.setWebViewClient(new MyWebViewClient(this, this));
        webView.setWebChromeClient(new MyChromeClient(this, this));
        // Page JavaScript can reach this object through the global name "BranoVel".
        webView.addJavascriptInterface(new PalmJavascriptCallbackImpl(prefManager, this), "BranoVel");
        ((FrameLayout)findViewById(R.id.webView)).addView(webView);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (!intent.hasExtra("META_DATA")) {
            finish();
        }
        // A missing TITLE extra gives null, which leaves the toolbar without a title.
        String title = intent.getStringExtra("TITLE");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        String metaData = intent.getStringExtra("META_DATA");
        Map<String, String> headers = new HashMap<String, String>();
        // These headers are passed only to this loadUrl call, carrying the token and device id
        // from BaseActivity.
        headers.put("x-auth-token", getToken());
        headers.put("X-JLPALM-DU-Token", getUUID());
        webView.loadUrl(metaData, headers);
	}

    @Override
    public void onDestroy() {
        ((FrameLayout)findViewById(R.id.webView)).removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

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
		super.showProgress();
	}
	
	@Override
	public void hideProgreeBar() {
		super.hideProgress();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			exit();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public void doFinish() {
        exit();
    }

    @Override
    public boolean needToPreventToCapture() {
        // Constant true for this screen, reported to whatever queries the callback.
        return true;
    }
}

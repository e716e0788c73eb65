package net.branovel.palm.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with JavaScript on, for the pages that call the BranoVel bridge and show alerts.
 */
public class ExtWebView extends WebView {

    public ExtWebView(Context context) {
        super(context);
        init();
    }

    public ExtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }
}

/*
 * Routes link taps and page-load events for the web views in this package. A page start shows the
 * host's progress indicator, and a page finish or a load error hides it. Links are sorted by
 * prefix: mailto and tel go to the mail and dialer apps, links on the app's own hosts load in
 * place, and other links are passed to another app through startOutside. isOwnSite also checks the
 * first URL in BackableWebviewActivity.
 */
package net.branovel.palm.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ProgressCallbacks;
import net.branovel.palm.sidemenu.ChangePasswordActivity;

public class MyWebViewClient extends WebViewClient {

    private ProgressCallbacks progressCallbacks;
    private Context context;

    public MyWebViewClient(Context context, ProgressCallbacks progressCallbacks) {
        this.progressCallbacks = progressCallbacks;
        this.context = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        this.progressCallbacks.showProgreeBar();

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.progressCallbacks.hideProgreeBar();

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This runs for any failed request, including one for an image or script of the page, so
        // the indicator can hide while the main page is still loading.
        this.progressCallbacks.hideProgreeBar();
        super.onReceivedError(view, request, error);
    }

    /**
     * Before Android N this variant is called. It returns true in every branch, so the web view
     * loads a link only when view.loadUrl is called here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DLog.i(MyWebViewClient.class.getCanonicalName(), url);
        if (url.startsWith("mailto:")) {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            startOutside(mail);
        } else if (url.startsWith("tel:")) {
            Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startOutside(tel);
        } else if (isOwnSite(context, url)) {
            view.loadUrl(url);
        } else {
            startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        return true;
    }

    /**
     * From Android N this request-based variant runs instead. It also turns the palmservice
     * change-password link into a start of ChangePasswordActivity.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Uri uri = request.getUrl();
        DLog.i(MyWebViewClient.class.getCanonicalName(), url);
        if (url.startsWith("mailto:")) {
            Intent mail = new Intent(Intent.ACTION_SENDTO, uri);
            startOutside(mail);
        } else if (url.startsWith("tel:")) {
            Intent tel = new Intent(Intent.ACTION_DIAL, uri);
            startOutside(tel);
        } else if (url.startsWith("palmservice://app.example/changepassword")) {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            context.startActivity(intent);
        } else {
            String scheme = "http";
            if (url.contains("scheme=https")) {
                scheme = "https";
            }

            if (url.startsWith("intent://")) {
                Pattern pattern = Pattern.compile("intent://(.*?)#");
                Matcher matcher = pattern.matcher(url);

                if (matcher.find()) {
                    String target = matcher.group(1);

                    // Open the intent's target as a web URL
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://" + target));
                    startOutside(intent);
                    return true;
                } else {
                    // No target found in the URL
                    return false;
                }
            }
            // Only the app's own pages load here, beside the BranoVel bridge; others open outside the app.
            if (isOwnSite(context, url)) {
                view.loadUrl(url);
            } else {
                startOutside(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
        return true;
    }

    /**
     * Whether the URL is a page of the app's own site (the host of R.string.palmSiteAddress or
     * R.string.baseAPI), the only pages that may be shown beside the BranoVel bridge.
     */
    public static boolean isOwnSite(Context context, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(context.getString(R.string.palmSiteAddress)).getHost())
                || host.equalsIgnoreCase(Uri.parse(context.getString(R.string.baseAPI)).getHost()));
    }

    /** Opens the link in another app; a device without an app for it leaves the page as it is. */
    private void startOutside(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}

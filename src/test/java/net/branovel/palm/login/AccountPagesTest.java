/*
 * Checks two things about the login screen and the in-app web page. The login screen's sign-up and
 * reset-password links must open real pages in WebviewActivity. The web view's WebViewClient must
 * route each kind of link correctly. Each case builds a request by hand and calls
 * shouldOverrideUrlLoading directly, then reads the result from the Robolectric shadows. It checks
 * which activity was started with which intent, or which URL the view loaded.
 */
package net.branovel.palm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.sidemenu.ChangePasswordActivity;
import net.branovel.palm.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/** The sign-up and password reset pages that the login screen opens in the app's web view, and the web view's link rules. */
public class AccountPagesTest extends AppHost {
    @Test
    public void signUpAndResetPasswordLinksOpenTheirPagesInTheWebView() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds a button id, the expected bar-title string, and the path the loaded URL
        // must end with.
        Object[][] links = {{R.id.register, R.string.register, "/page/register"}, {R.id.reset_password, R.string.reset_password, "/page/resetpassword"}};
        for (Object[] link : links) {
            login.findViewById((int) link[0]).performClick();
            WebviewActivity page = open(nextStarted(login));
            assertEquals(app.getString((int) link[1]), page.getSupportActionBar().getTitle());
            String url = shadowOf(webView(page)).getLastLoadedUrl();
            assertTrue(url, url.endsWith((String) link[2]));
            // Opens a real connection to the loaded address, so the stub server must actually
            // serve that page.
            assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
    }

    @Test
    public void mailPhoneIntentChangePasswordAndOtherSiteLinksOpenOutsideThePageAndTheSitesOwnLoadInIt() throws Exception {
        WebviewActivity page = open(new Intent(app, WebviewActivity.class).putExtra("META_DATA", app.getString(R.string.palmSiteAddress)));
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String[][] outside = {
                {"mailto:choir@palm.test", Intent.ACTION_SENDTO, "mailto:choir@palm.test"},
                {"tel:5550101", Intent.ACTION_DIAL, "tel:5550101"},
                {"intent://palm.test/live?id=2#Intent;scheme=https;package=net.example;end", Intent.ACTION_VIEW, "https://palm.test/live?id=2"},
                {"intent://palm.test/live#Intent;scheme=http;end", Intent.ACTION_VIEW, "http://palm.test/live"}};
        for (String[] link : outside) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(view, request(link[0])));
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(link[0], link[1], started.getAction());
            assertEquals(link[0], Uri.parse(link[2]), started.getData());
        }
        // The app's own palmservice scheme opens the change-password screen rather than an outside
        // app.
        assertTrue(client.shouldOverrideUrlLoading(view, request("palmservice://app.example/changepassword")));
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        assertFalse(client.shouldOverrideUrlLoading(view, request("intent://palm.test/live")));
        String inside = app.getString(R.string.palmSiteAddress) + "/palm/api/en/page/word?id=1";
        // The site's own page is taken over too, but it loads into the same view and starts no
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(view, request(inside)));
        assertEquals(inside, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        String otherSite = "http://pages.example/offer";
        assertTrue(client.shouldOverrideUrlLoading(view, request(otherSite)));
        // The view still shows the site's page, because an outside address goes to another app.
        assertEquals(inside, shadowOf(view).getLastLoadedUrl());
        assertEquals(Uri.parse(otherSite), shadowOf(page).getNextStartedActivity().getData());
    }

    @Test
    public void mailAndPhoneLinksOnADeviceWithoutAMailOrDialerAppLeaveThePageAsItIs() throws Exception {
        WebviewActivity page = open(new Intent(app, WebviewActivity.class).putExtra("META_DATA", app.getString(R.string.palmSiteAddress)));
        WebView view = webView(page);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent. This stands in for a device with no mail or dialer app.
        shadowOf(app).checkActivities(true);
        for (String link : new String[]{"mailto:choir@palm.test", "tel:5550101"})
            assertTrue(link, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(link)));
        assertFalse(page.isFinishing());
    }

    private static WebView webView(WebviewActivity page) {
        // The web view is not the R.id.webView view itself but the first child of that
        // FrameLayout.
        return (WebView) ((FrameLayout) page.findViewById(R.id.webView)).getChildAt(0);
    }

    private static WebResourceRequest request(String url) {
        // The client reads only these fields. A main-frame GET with a gesture, no redirect and no
        // headers matches a plain tap on a link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}

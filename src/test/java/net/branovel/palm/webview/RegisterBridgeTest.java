/*
 * Tests that the login screen's register button opens the web view screen, that posting the
 * sign-up form to the page it loaded returns script calling the BranoVel bridge's finishRegister
 * with the new id, and that calling finishRegister stores the id, closes the page and pre-fills it
 * on a fresh login screen. A second test checks that the bridge screen loads an address under
 * palmSiteAddress but loads nothing and finishes for any other site.
 */
package net.branovel.palm.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The sign-up page in the web view hands the new user's id to the app through the BranoVel bridge. */
public class RegisterBridgeTest extends AppHost {
    @Test
    public void finishRegisterFromTheSignUpPageSavesTheUserIdForTheLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        WebviewActivity page = open(nextStarted(login));
        // The WebView is the first child of the R.id.webView container, not the container itself.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
        String id = "new.member@palm.test";
        // what the page's form sends when the user signs up
        String answer = post(shadowOf(web).getLastLoadedUrl(), "userLoginId=" + URLEncoder.encode(id, "UTF-8") + "&userPassword=new12345&userName=New");
        assertTrue(answer, answer.contains("BranoVel.finishRegister(\"" + id + "\")"));

        ((PalmJavascriptCallbackImpl) shadowOf(web).getJavascriptInterface("BranoVel")).finishRegister(id);
        assertEquals(id, app.prefManager.getUserId());
        assertTrue(page.isFinishing());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen reads the saved id into its id field, so this shows it persisted
        // beyond the finished page.
        assertEquals(id, ((EditText) again.findViewById(R.id.id)).getText().toString());
    }

    @Test
    public void theBridgeScreenLoadsOnlyThePagesOfTheAppsOwnSite() throws Exception {
        Intent schedule = new Intent(app, BackableWebviewActivity.class).putExtra("TITLE", "Schedule");
        Activity other = open(new Intent(schedule).putExtra("META_DATA", "http://pages.example/schedule"));
        // A null last-loaded URL means the foreign address was never loaded.
        assertNull(shadowOf(webViewOf(other)).getLastLoadedUrl());
        assertTrue(other.isFinishing());

        String own = app.getString(R.string.palmSiteAddress) + "/palm/api/en/page/schedule?id=1";
        assertEquals(own, shadowOf(webViewOf(open(new Intent(schedule).putExtra("META_DATA", own)))).getLastLoadedUrl());
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Turning on output makes HttpURLConnection send a POST rather than a GET.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status, so a failed sign-up fails the
        // test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}

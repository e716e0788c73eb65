/*
 * Shows JavaScript alert and confirm calls from the page as native dialogs. The page's call is
 * answered only through a button, or at once when the activity is already finishing.
 */
package net.branovel.palm.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.branovel.palm.common.ProgressCallbacks;

public class MyChromeClient extends WebChromeClient {

    private Activity activity;

    public MyChromeClient(Activity activity, ProgressCallbacks progressCallbacks) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = createAlertDialog(message, result);

        // A finishing activity cannot show the dialog, so the alert is confirmed at once and the
        // page is not left without a result.
        if (activity.isFinishing()) {
            result.confirm();
        } else {
            builder.create().show();
        }

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = createAlertDialog(message, result);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel());
        // While the activity is finishing, a confirm() in the page gets cancel, so it reads false
        // without any dialog being shown.
        if (activity.isFinishing()) {
            result.cancel();
        } else {
            builder.create().show();
        }
        return true;
    }

    /**
     * OK confirms the result. setCancelable(false) stops the dialog from closing without a button
     * press, which would leave the JsResult unanswered.
     */
    private AlertDialog.Builder createAlertDialog(String message, final JsResult result) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setCancelable(false);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }
}

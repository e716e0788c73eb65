/*
 * Each @JavascriptInterface method here can be called from the page as BranoVel.name(...).
 * finishRegister stores the user id through PrefManager and then asks the host activity to close.
 */
package net.branovel.palm.webview;

import android.webkit.JavascriptInterface;

import net.branovel.palm.common.PrefManager;

public class PalmJavascriptCallbackImpl {
    private PrefManager prefManager;

    private JSInteractionCallback interactionCallback;

    public PalmJavascriptCallbackImpl(PrefManager prefManager, JSInteractionCallback interactionCallback) {
        this.prefManager = prefManager;
        this.interactionCallback = interactionCallback;
    }

    @JavascriptInterface
    public void finishRegister(String userId) {
        prefManager.setUserId(userId);
        interactionCallback.doFinish();
    }
}

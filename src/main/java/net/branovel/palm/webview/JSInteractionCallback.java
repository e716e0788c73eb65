/*
 * Lets the JavaScript bridge ask the activity that hosts it to close.
 */
package net.branovel.palm.webview;

public interface JSInteractionCallback {
    void doFinish();
}

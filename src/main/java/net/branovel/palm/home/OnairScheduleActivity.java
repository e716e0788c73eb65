package net.branovel.palm.home;

import net.branovel.palm.webview.BackableWebviewActivity;

/**
 * On-air schedule page: the web page of the "META_DATA" URL under the "TITLE" title, closed to
 * the right like every screen MainActivity opens from the right.
 */
public class OnairScheduleActivity extends BackableWebviewActivity {
}

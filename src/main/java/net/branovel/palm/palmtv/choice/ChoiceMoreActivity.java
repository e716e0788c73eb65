/*
 * Shows the TV tab's choice videos in one VideoMoreFragment inside the more-host layout and
 * answers its taps. Each tap is logged as a view_item event with the user id and a "videoId:" item
 * id, then handed to selectVideoType. Both the back key and the toolbar's up arrow finish the
 * screen and call closeFromRight.
 */
package net.branovel.palm.palmtv.choice;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.VideoBaseActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Video;
import net.branovel.palm.network.VideoUrlType;

/**
 * "More" list of the TV tab's choice section, as PalmTvLatestMoreActivity is for the latest one:
 * VideoMoreFragment with VideoUrlType.choicemore, its taps opened through selectVideoType.
 */
public class ChoiceMoreActivity extends VideoBaseActivity implements DataSelectCallback<Video> {
    /**
     * Created together with the activity, so it already exists when onCreate sets its delegate and
     * attaches it.
     */
    private final VideoMoreFragment fragment = VideoMoreFragment.newInstance(VideoUrlType.choicemore);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_host);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Set before the fragment is attached so item taps come back to onItemSelect.
        fragment.setDelegate(this);
        replaceFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so both exits run the same finish and
            // closeFromRight.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DLog.i("back", "back");
        finish();
        closeFromRight();
    }

    /**
     * Logs first, then opens; the position is used only in the debug log.
     */
    @Override
    public void onItemSelect(int position, Video item) {
        DLog.i("ChoiceMoreActivity", "position: " + position);
        /** Firebase Analytics **/
        Bundle bundle = new Bundle();
        bundle.putString("userId", getApp().prefManager.getUserId());
        // For a video id of 7, the item id logged is "videoId:7".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "videoId:" + item.getVideoId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video");
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        /** Firebase Analytics **/
        selectVideoType(item);
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}

/*
 * Hosts a PurchasedFragment for one purchase category, taking the toolbar title and the category
 * number from the "title" and "type" intent extras (type falls back to 0). The toolbar home button
 * and the back key both go through exit, which finishes the activity and then calls
 * closeFromRight. A touch on the floating view scrolls the fragment's list to the top, and the
 * bottom player is filled with the app's current sound.
 */
package net.branovel.palm.sidemenu.purchased.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BottomPlayerActivity;

public class PurchaseDetailActivity extends BottomPlayerActivity {

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_detail);

        setProgressBar();

        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        final Intent intent = getIntent();

        // Without an intent there is no title or type, so the activity closes before any fragment
        // is created.
        if(intent == null) {
            exit();
            return;
        }

        initDefaultViews();

        final String title = intent.getStringExtra("title");
        final int type = intent.getIntExtra("type", 0);
        setTitle(title);

        final PurchasedFragment fragment = PurchasedFragment.newInstance(type);
        replaceFragment(fragment);

        // Scrolling happens only on ACTION_UP, but the listener returns true for every event, so
        // the floating view consumes all touches it receives.
        findViewById(R.id.floating).setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (fragment != null) {
                    fragment.scrollToTop();
                }
            }

            return true;
        });

        displaySoundInfoAfterPlaying(getApp().getSound());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            exit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void exit() {

        finish();

        closeFromRight();
    }

    @Override
    public void onBackPressed() {

        DLog.i("back", "back");
        exit();
    }

    @Override
    public boolean needToPreventToCapture() {

        return false;
    }
}

package net.branovel.palm.common.container;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;

/**
 * Host of a "more" list: a toolbar with an up arrow over the list fragment that newFragment()
 * gives. Up and back both close the screen to the right, and the list may not be captured.
 */
public abstract class MoreHostActivity extends BaseActivity {

    protected abstract BaseFragment newFragment();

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

        replaceFragment(newFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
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

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}

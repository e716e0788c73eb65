package net.branovel.palm.palmtv.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import net.branovel.palm.R;
import net.branovel.palm.channel.ChannelDetailActivity;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Channel;

/**
 * "More" channels of the TV tab: one ChannelMoreFragment page per category of
 * ChannelMorePagerAdapter. A tapped channel opens in ChannelDetailActivity.
 */
public class ChannelMoreActivity extends BaseActivity implements DataSelectCallback<Channel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_more);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The delegate is set before the pager creates its pages, which take it at creation.
        ChannelMorePagerAdapter adapter = new ChannelMorePagerAdapter(getSupportFragmentManager(), getLifecycle());
        adapter.setDelegate(this);
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        // The tabs carry no text and act as page indicators, like the TV tab's notice tabs.
        TabLayout tabs = findViewById(R.id.tabs);
        new TabLayoutMediator(tabs, viewPager, (tab, position) -> {
        }).attach();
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

    /**
     * ChannelDetailActivity reads the channel as a Parcelable under the "item" key.
     */
    @Override
    public void onItemSelect(int position, Channel item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        Intent intent = new Intent(this, ChannelDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        openFromRight();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}

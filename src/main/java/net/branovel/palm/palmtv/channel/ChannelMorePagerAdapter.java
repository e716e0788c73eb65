/*
 * Supplies a ViewPager2 with one ChannelMoreFragment per category key and creates each page on
 * demand with the shared click callback.
 */
package net.branovel.palm.palmtv.channel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Arrays;
import java.util.List;

import net.branovel.palm.common.DLog;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Channel;

public class ChannelMorePagerAdapter extends FragmentStateAdapter {

    /**
     * Page order and page count both come from this list: position 0 is "makers", 1 is "community"
     * and 2 is "premiumvideo".
     */
    private final List<String> arrayList = Arrays.asList("makers", "community", "premiumvideo");
    private DataSelectCallback<Channel> delegate;

    public ChannelMorePagerAdapter( FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Call this before pages are created. createFragment copies the callback into each new
     * fragment once, so fragments made earlier keep the older callback.
     */
    public void setDelegate(DataSelectCallback<Channel> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Fragment createFragment(int position) {
        ChannelMoreFragment fragment = ChannelMoreFragment.newInstance(arrayList.get(position) );
        fragment.setDelegate(delegate);
        DLog.i("ChannelMorePagerAdapter", "position " + position);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}

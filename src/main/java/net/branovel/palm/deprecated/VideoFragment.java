/*
 * A deprecated fragment that shows a view pager with a single channel page under a LiveView
 * banner, and hides its tab strip. It passes itself to the LiveView as its BaseInterface, so the
 * live title is fetched on every resume. It also passes itself to the page as its reload callback,
 * so a reload from the page fetches the title again. scrollToTop forwards to the page that is
 * showing, if that page supports it.
 */
package net.branovel.palm.deprecated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.R;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.adapter.SectionsPagerAdapter;
import net.branovel.palm.video.ChannelSectionFragment;
import net.branovel.palm.video.IReloadCallback;

@Deprecated
public class VideoFragment extends BaseFragment implements ScrollToTopInterface, IReloadCallback {

    /**
     * A field, so it outlives the view; pages added here survive when the view is rebuilt.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private String[] title;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private LiveView liveView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.getContext().getResources().getStringArray(R.array.video_tab_title);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.container);
        liveView = view.findViewById(R.id.liveView);
        // Must come before onResume calls checkLive, which needs the interface.
        liveView.setBaseInterface(this);
        initView();
    }

    private void initView() {
        // Guards against adding a second page when onViewCreated runs again for a new view.
        if (fragments.size() == 0) {
            fragments.add(videoSectionFragment());
        }
        // The titles from video_tab_title label the pages, matched by index.
        viewPager.setAdapter(new SectionsPagerAdapter<>(getChildFragmentManager(), fragments, title));


        tabLayout.setupWithViewPager(viewPager);
        getApp().showDividersAtTabLayout(tabLayout);
        // Hidden after setup; the pager and its single page still work.
        tabLayout.setVisibility(View.GONE);

    }


    private ChannelSectionFragment videoSectionFragment() {
        final ChannelSectionFragment channelSectionFragment = new ChannelSectionFragment();
        // This makes the page's reload requests come back to reload below.
        channelSectionFragment.setReloadCallback(this);
        return channelSectionFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        liveView.checkLive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void scrollToTop() {
        // Uses the pager's index to pick from fragments; with one page it is always index 0.
        final Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof ScrollToTopInterface) {
            ((ScrollToTopInterface) fragment).scrollToTop();
        }
    }

    @Override
    public void reload() {
        liveView.checkLive();
    }

}

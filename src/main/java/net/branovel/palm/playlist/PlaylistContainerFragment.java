/*
 * Shows a two-tab pager for the playlist screen. The layout is inflated first; once the view
 * exists, a playlist tab and a downloaded tab are created if none are held yet. A pager adapter is
 * then built over those tabs with titles from a string array resource, and the tab strip is linked
 * to the pager.
 */
package net.branovel.palm.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.adapter.SectionsPagerAdapter;
import net.branovel.palm.playlist.tab.DownloadedFragment;
import net.branovel.palm.playlist.tab.PlaylistFragment;

public class PlaylistContainerFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * This list is a field, not built per view, so it survives view recreation; the size check
     * below keeps the two tabs from being added again.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public PlaylistContainerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_container_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tabs);

        if (fragments.size() == 0) {
            fragments.add(new PlaylistFragment());
            fragments.add(new DownloadedFragment());
        }

        // The adapter gets the child fragment manager because the tabs live inside this fragment;
        // tabs are listed playlist first, downloaded second.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), fragments, getResources().getStringArray(R.array.playlist_tab_title));
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // This runs after setAdapter so the tab strip can take its tabs from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}

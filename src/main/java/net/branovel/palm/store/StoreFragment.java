/*
 * Hosts a tab container whose pager shows one child page, a SubscriptionFragment, with tab titles
 * taken from a string array. Once the view exists, it binds the tab strip and pager from the
 * layout, fills the page list if it is empty, and attaches a pager adapter built on the child
 * fragment manager. Scroll-to-top requests go to whichever page is currently selected, if that
 * page supports them.
 */
package net.branovel.palm.store;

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

/**
 * Store
 *
 * @see SubscriptionFragment
 */
public class StoreFragment extends BaseFragment implements ScrollToTopInterface {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The page list belongs to the fragment instance, not the view, so initView adds a page only
     * when the list is empty; re-creating the view reuses the same page instead of adding a
     * duplicate.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public StoreFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabcontainer, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.container);

        initView();
    }


    private void initView() {

        if (fragments.size() == 0) {
            fragments.add(subscriptionFragment());
        }

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(),
                fragments, getResources().getStringArray(R.array.store_tab_title));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        getApp().showDividersAtTabLayout(tabLayout);
    }


    private SubscriptionFragment subscriptionFragment() {
        return new SubscriptionFragment();
    }


    @Override
    public void scrollToTop() {
        // The pager index matches the list index because the adapter is built from this same list.
        // viewPager is assigned only in onViewCreated, so this call needs the view to exist.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof ScrollToTopInterface) {
            ((ScrollToTopInterface) fragment).scrollToTop();
        }
    }


}

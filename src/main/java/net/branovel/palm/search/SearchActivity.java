/*
 * Runs one keyword search across four search fragments shown as tabs. onCreate builds the views
 * and the pager, then connects the keyboard's search action and the search button to search().
 * search() reads the text field and drives every fragment in the shared fragments list through the
 * ApiListener interface. The list is filled once in initView, before any listener is attached, so
 * it is complete whenever a search runs.
 */
package net.branovel.palm.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BottomPlayerActivity;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.adapter.SectionsPagerAdapter;
import net.branovel.palm.music.tab.SearchInstrumentalFragment;
import net.branovel.palm.music.tab.SearchSongFragment;
import net.branovel.palm.score.SearchScoreSectionFragment;
import net.branovel.palm.video.SearchVideoFragment;

public class SearchActivity extends BottomPlayerActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private EditText keywordHolder;
    private String keyword;

    /**
     * Holds the tab fragments in tab order. The pager adapter and search() share this same list,
     * and search() casts each entry to ApiListener, so any fragment added here must implement it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initDefaultViews();
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.container);
        keywordHolder = findViewById(R.id.keyword);

        // Must run after the pager and tab views are looked up, because it attaches the adapter to
        // them.
        initView();

        keywordHolder.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true for the keyboard's search action consumes the event; any other action
            // returns false and keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        // Tapping anywhere in the search box area moves focus into the text field and asks for the
        // soft keyboard.
        findViewById(R.id.search_container).setOnClickListener((v) -> {
            keywordHolder.requestFocus();
            InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if(keyboard != null) keyboard.showSoftInput(keywordHolder, 0);
        });

        findViewById(R.id.back).setOnClickListener((v ->{
            finish();
        }));

        findViewById(R.id.search).setOnClickListener((v) -> {
            search();
        });
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    private void search() {
        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(keyboard != null) {
            keyboard.hideSoftInputFromWindow(keywordHolder.getWindowToken(), 0);
        }

        keyword = keywordHolder.getText().toString();
        // An empty field clears every tab and returns without logging or loading, so erasing the
        // text and searching empties all result lists.
        if(TextUtils.isEmpty(keyword)) {
            for(Fragment fragment : fragments) {
                ApiListener f = (ApiListener) fragment;
                f.clear();
            }
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("userId", prefManager.getUserId());
        bundle.putString("search", keyword);

        getFirebaseAnalytics().logEvent("search", bundle);
        DLog.i("keyword", keyword);
        // Each fragment is cleared before it gets the keyword and starts loading, so its old
        // results are dropped before the new query loads.
        for(Fragment fragment : fragments) {
            ApiListener f = (ApiListener) fragment;
            f.clear();
            f.setKeyword(keyword);
            f.loadData();
        }
    }

    private void initView() {
        fragments.add(SearchVideoFragment.newInstance(true));
        fragments.add(SearchSongFragment.newInstance(true));
        fragments.add(SearchInstrumentalFragment.newInstance(true));
        fragments.add(SearchScoreSectionFragment.newInstance(true));

        // The tab titles come from a string array whose order must match the order in which the
        // fragments were added above.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.search_tab_title));
        viewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        getApp().showDividersAtTabLayout(tabLayout);
    }

    @Override
    public void finish() {
        super.finish();
        closeFromRight();
    }
}

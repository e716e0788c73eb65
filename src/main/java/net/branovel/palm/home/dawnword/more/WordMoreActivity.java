package net.branovel.palm.home.dawnword.more;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;

/**
 * "More" list of the home tab's words: WordMoreFragment, which opens each word in WordDetailActivity.
 */
public class WordMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return new WordMoreFragment();
    }
}

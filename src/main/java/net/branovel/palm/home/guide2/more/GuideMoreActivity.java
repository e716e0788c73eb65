package net.branovel.palm.home.guide2.more;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;

/**
 * "More" list of the home tab's guides: GuideMoreFragment, which opens each guide in WordDetailActivity.
 */
public class GuideMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return new GuideMoreFragment();
    }
}

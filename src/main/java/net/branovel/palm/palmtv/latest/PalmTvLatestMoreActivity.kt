/*
 * Shows a VideoMoreFragment for the latestmoviesmore URL type under a toolbar, and receives that
 * fragment's selections. onCreate sets up the toolbar, the content view and the fragment. A chosen
 * video reaches onItemSelect, which logs a Firebase view event and then passes it to
 * selectVideoType. Both home and back call finish and then closeFromRight.
 */
package net.branovel.palm.palmtv.latest

import android.os.Bundle
import android.view.MenuItem
import com.google.firebase.analytics.FirebaseAnalytics
import net.branovel.palm.common.DLog
import net.branovel.palm.common.container.VideoBaseActivity
import net.branovel.palm.databinding.ActivityLatestmovieMoreBinding
import net.branovel.palm.main.DataSelectCallback
import net.branovel.palm.model.Video
import net.branovel.palm.network.VideoUrlType
import net.branovel.palm.palmtv.choice.VideoMoreFragment

class PalmTvLatestMoreActivity : VideoBaseActivity(), DataSelectCallback<Video> {
    /**
     * The fragment is built when the activity object is constructed, so each activity instance
     * hosts its own fragment.
     */
    private var fragment = VideoMoreFragment.newInstance(VideoUrlType.latestmoviesmore)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLatestmovieMoreBinding.inflate(layoutInflater)
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        setContentView(binding.root)
        // The delegate is set before the fragment is attached, so its item selections arrive at
        // onItemSelect.
        fragment.setDelegate(this)
        replaceFragment(fragment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks home as handled; every other menu item goes to the superclass.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        DLog.i("back", "back")
        finish()
        closeFromRight()
    }

    override fun onItemSelect(position: Int, item: Video) {
        DLog.i("PalmTvLatestMoreActivity", "position: $position")
        /** Firebase Analytics **/
        val bundle = Bundle()
        // The !! makes this throw if prefManager is null.
        bundle.putString("userId", app.prefManager!!.userId)
        // The id is stored as prefixed text, so a videoId of 42 is logged as "videoId:42".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "videoId:" + item.videoId)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
        /** Firebase Analytics **/
        selectVideoType(item)
    }

    override fun needToPreventToCapture(): Boolean {
        return true
    }
}

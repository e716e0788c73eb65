/*
 * Shows a VideoMoreFragment for the wordsmore URL type under a toolbar, and receives the
 * fragment's item selections. onCreate installs the toolbar as the action bar with an up arrow,
 * sets the content view, and then registers this activity with the fragment before placing it.
 * Selections are logged to Firebase and then passed to selectVideoType.
 */
package net.branovel.palm.palmtv.word

import android.os.Bundle
import android.view.MenuItem
import com.google.firebase.analytics.FirebaseAnalytics
import net.branovel.palm.common.DLog
import net.branovel.palm.common.container.VideoBaseActivity
import net.branovel.palm.databinding.ActivityWordlifeMoreBinding
import net.branovel.palm.main.DataSelectCallback
import net.branovel.palm.model.Video
import net.branovel.palm.network.VideoUrlType
import net.branovel.palm.palmtv.choice.VideoMoreFragment

class PalmTvWordMoreActivity : VideoBaseActivity(), DataSelectCallback<Video> {
    /**
     * This is assigned at construction, before onCreate runs, and each activity instance gets a
     * new fragment.
     */
    private var fragment = VideoMoreFragment.newInstance(VideoUrlType.wordsmore)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWordlifeMoreBinding.inflate(layoutInflater)
        setSupportActionBar(binding.toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        setContentView(binding.root)

        // Registering before replaceFragment means no selection from the fragment reaches a
        // missing delegate.
        fragment.setDelegate(this)
        replaceFragment(fragment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Home and back share this path, so the activity ends with finish and then closeFromRight.
     */
    override fun onBackPressed() {
        DLog.i("back", "back")
        finish()
        closeFromRight()
    }

    override fun onItemSelect(position: Int, item: Video) {
        /** Firebase Analytics **/
        val bundle = Bundle()
        // The !! throws if prefManager is null.
        bundle.putString("userId", app.prefManager!!.userId)
        // For example, a videoId of 7 gives the item id "videoId:7".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "videoId:" + item.videoId)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
        /** Firebase Analytics **/
        selectVideoType(item)
    }

    /**
     * This returns true for this activity's base-class check.
     */
    override fun needToPreventToCapture(): Boolean {
        return true
    }
}

/*
 * Custom view that inflates the on-air layout, shows an Onair's title, subtitle and image, and
 * forwards taps to a delegate. display stores the Onair that the click listeners later read. Until
 * display is called, or while delegate is null, taps do nothing beyond logging.
 */
package net.branovel.palm.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import net.branovel.palm.R
import net.branovel.palm.common.DLog
import net.branovel.palm.model.Onair

class OnairView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

  lateinit var title: TextView
  lateinit var subtitle: TextView
  lateinit var image: ImageView

  var onair: Onair? = null
  var delegate: OnairDelegate? = null

  init {
    initView(context)
  }

  private fun initView(context: Context) {
    val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
    val view = inflater.inflate(R.layout.onair_view, this, true)
    title = view.findViewById(R.id.title)
    subtitle = view.findViewById(R.id.subtitle)
    image = view.findViewById(R.id.image)
    view.findViewById<RelativeLayout>(R.id.more).setOnClickListener {
      DLog.i("onair", "showSchedule")
      // Local copy lets the mutable property smart-cast to non-null inside the check.
      val onair = onair
      if (onair != null) {
        delegate?.showSchedule(onair.scheduleUrl)
      }
    }
    // One listener is shared by image, title and subtitle, so all three open the live view.
    val onAirListener = OnClickListener {
      DLog.i("onair", "showLive")
      val onair = onair
      if (onair != null) {
        delegate?.showOnair(onair)
      }
    }
    image.setOnClickListener(onAirListener)
    title.setOnClickListener(onAirListener)
    subtitle.setOnClickListener(onAirListener)
  }

  /**
   * Glide loads with the application context, so the request is not tied to an Activity lifecycle.
   */
  fun display(onair: Onair) {
    this.onair = onair
    title.text = onair.title
    subtitle.text = onair.subtitle
    Glide.with(context.applicationContext)
        .load(onair.imageUrl)
        .into(image)
  }
}

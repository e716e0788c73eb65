/*
 * Custom view that inflates the live-broadcast row, shows a PalmLiveDTO's title, subtitle, live
 * icon and lock icon, and handles taps through a delegate. display stores the DTO that the
 * whole-row click listener reads later.
 */
package net.branovel.palm.home

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.branovel.palm.R
import net.branovel.palm.model.PalmLiveDTO

class PalmLiveView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

  lateinit var title: TextView
  lateinit var subtitle: TextView
  lateinit var lockIcon: ImageView
  lateinit var liveIcon: ImageView

  var dto: PalmLiveDTO? = null
  var delegate: PalmLiveDelegate? = null

  init {
    initView(context)
  }

  private fun initView(context: Context) {
    val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
    val view = inflater.inflate(R.layout.palmlive_view, this, true)
    title = view.findViewById(R.id.title)
    subtitle = view.findViewById(R.id.subtitle)
    lockIcon = view.findViewById(R.id.lock_icon)
    liveIcon = view.findViewById(R.id.live_icon)
    view.setOnClickListener {
      delegate?.let {
        // With no DTO or an empty liveUrl, the tap yields a notification message instead of
        // opening the live. With no delegate, nothing happens.
        if (dto == null || TextUtils.isEmpty(dto?.liveUrl)) {
          it.callbackMessage(context.getString(R.string.we_will_send_noti_when_live_start))
        } else {
          delegate?.showPalmLive(dto!!)
        }
      }
    }
  }

  fun display(dto: PalmLiveDTO) {
    this.dto = dto
    // An empty title hides the live icon but leaves any earlier title text in place.
    if (dto.title.isNullOrEmpty()) {
      liveIcon.visibility = View.INVISIBLE
    } else {
      title.text = dto.title
      liveIcon.visibility = View.VISIBLE
    }
    // Empty subtitles are skipped, so a reused view keeps the previous subtitle.
    if (!dto.subtitle.isNullOrEmpty()) {
      subtitle.text = dto.subtitle
    }
    if (dto.hasPassword) {
      lockIcon.visibility = View.VISIBLE
    } else {
      lockIcon.visibility = View.INVISIBLE
    }
  }
}

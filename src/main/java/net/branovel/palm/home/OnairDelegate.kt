/*
 * Callbacks an OnairView invokes when its schedule or live areas are tapped.
 */
package net.branovel.palm.home

import net.branovel.palm.model.Onair

interface OnairDelegate {

  fun showSchedule(scheduleUrl: String?)
  fun showOnair(onair: Onair?)
}

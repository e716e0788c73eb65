/*
 * Callbacks a PalmLiveView uses to open a live stream or show a message.
 */
package net.branovel.palm.home

import net.branovel.palm.model.PalmLiveDTO

interface PalmLiveDelegate {

  fun showPalmLive(dto: PalmLiveDTO)
  fun callbackMessage(message: String)
}

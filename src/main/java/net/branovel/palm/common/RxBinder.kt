/*
 * Binder base that hands its Service instance to bind() subscribers.
 */
package net.branovel.palm.common

import android.app.Service
import android.os.Binder

abstract class RxBinder<out T : Service> : Binder() {
    abstract val service: T
}

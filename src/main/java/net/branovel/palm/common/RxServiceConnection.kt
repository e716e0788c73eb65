/*
 * Wraps Android service binding in an RxJava Observable that emits the bound Service. On
 * subscription it binds with the given flag, casts the returned binder to RxBinder and emits its
 * service. A disconnect completes the stream, and disposal unbinds only when bindService reported
 * success.
 */
@file:JvmName("RxServiceConnection")

package net.branovel.palm.common

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import io.reactivex.Observable

@JvmOverloads
fun <T : Service> bind(context: Context, intent: Intent, flag: Int = Context.BIND_AUTO_CREATE): Observable<T> {
    var bound = false
    return Observable.create<T> { e ->
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                // A binder of any other type makes the callback throw instead of emitting.
                val rxBinder = iBinder as? RxBinder<*> ?: throw IllegalStateException("binder must be an rx binder")
                @Suppress("UNCHECKED_CAST")
                e.onNext((rxBinder as RxBinder<T>).service)
            }
            override fun onServiceDisconnected(componentName: ComponentName) {
                e.onComplete()
            }
        }
        e.setCancellable {
            if (bound) {
                context.unbindService(serviceConnection)
            }
        }
        bound = context.bindService(intent, serviceConnection, flag)
    }
}

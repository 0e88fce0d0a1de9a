/*
 * Acts as a no-argument function that returns the SocketClientManager from getInstance, using the
 * application object, each time it is invoked.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.conferencephone.App
import com.valvotra.conferencetv.socket.SocketClientManager

object SocketManagerProvider : () -> SocketClientManager {
    override fun invoke(): SocketClientManager {
        return SocketClientManager.getInstance(App.instance)
    }
}

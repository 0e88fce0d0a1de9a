/*
 * Acts as a factory function: every invoke creates a new single-thread scheduled executor and
 * keeps no reference to it.
 */
package com.valvotra.conferencephone.ui.appointment

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

internal object ScheduledExecutorServiceProvider : () -> ScheduledExecutorService {

    override fun invoke(): ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

}

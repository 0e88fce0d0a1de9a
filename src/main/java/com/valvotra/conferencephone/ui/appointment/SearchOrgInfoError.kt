/*
 * Logs only the throwable's message under a fixed prefix; no state is updated.
 */
package com.valvotra.conferencephone.ui.appointment

import logging.util.Logger

internal fun searchOrgInfoError(err:Throwable){
    Logger.log("searchOrgInfo,${err.message}")
}

package com.valvotra.conferencephone.ui.appointment

import g.a.a_2

/**
 * Only logs the message. Nothing is posted or rethrown.
 */
internal fun searchOrgInfoError(err:Throwable){
    a_2.a("searchOrgInfo,${err.message}")
}

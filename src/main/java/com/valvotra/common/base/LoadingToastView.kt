/*
 * Declares loading, toast and logout actions; toast defaults to a null message and id 0.
 */
package com.valvotra.common.base

import com.valvotra.common.state.LoadingState

interface LoadingToastView {
    fun showLoading(loadingState: LoadingState)
    fun hideLoading()
    fun toast(message:String? = null,resId:Int = 0)
    fun logout()
}

/*
 * Binds a BaseViewModel's state LiveData to a screen that implements LoadingToastView, turning
 * each UiState into showing or hiding loading, a toast or a logout. Owners that don't implement it
 * are never observed.
 */
package com.valvotra.common.mvvm

import androidx.lifecycle.LifecycleOwner

import com.valvotra.common.base.LoadingToastView
import com.valvotra.common.data.ApiException
import com.valvotra.common.state.ErrorState
import com.valvotra.common.state.HideLoading
import com.valvotra.common.state.LoadingState
import com.valvotra.common.state.SuccessState
import com.valvotra.common.state.UiState
import com.valvotra.common.util.errorMessageRes

fun LifecycleOwner.applyState(viewModel: BaseViewModel) {
    // The casts in handleEvent depend on this check having passed.
    if (this !is LoadingToastView) return
    viewModel.state.observe(this) {
        handleEvent(this, it)
    }
}

private fun handleEvent(owner: LifecycleOwner, event: UiState?) {
    // A null event, or a UiState type not listed here, matches no branch and does nothing.
    when (event) {
        is LoadingState -> (owner as LoadingToastView).showLoading(event)
        is HideLoading -> (owner as LoadingToastView).hideLoading()
        //成功状态，提示消息
        is SuccessState -> (owner as LoadingToastView).toast(resId = event.resId)
        //请求出现错误
        is ErrorState -> {
            val e = event.throwable
            if (e is ApiException) {
                // For an expired session, logout runs first and the toast follows only if the
                // server message is non-empty.
                if (e.code==9720002) (owner as LoadingToastView).logout()
                if (!e.message.isNullOrEmpty())
                    (owner as LoadingToastView).toast(message = e.message)
            } else {
                (owner as LoadingToastView).toast(resId = errorMessageRes(e))
            }
        }
    }
}

/*
 * Gives view models one coroutine launcher that reports progress and failures through a shared
 * LiveData of UiState. launch posts a loading state and runs the caller's block in viewModelScope.
 * Any throwable is routed either to an ErrorState or to the caller's catch block, depending on the
 * two flags. In every case it then posts HideLoading and runs finallyBlock, and screens observe
 * state to show loading, toasts or logout.
 */
package com.valvotra.common.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvotra.common.data.ApiException
import com.valvotra.common.state.ErrorState
import com.valvotra.common.state.HideLoading
import com.valvotra.common.state.LoadingState
import com.valvotra.common.state.UiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

import logging.util.Logger

open class BaseViewModel : ViewModel() {
    /**
     * One stream is written both by postValue inside launch and by a direct set in showError, and
     * observers see only the latest value.
     */
    val state: MutableLiveData<UiState> = MutableLiveData()

    /**
     * 1、[controlException]为false时，异常统一以[ErrorState]展示，不调用[catchBlock]。
     * 2、[controlException]为true时，[ApiException]直接交给[catchBlock]处理；
     * 其他异常在[apiExceptionShow]为true时统一展示，再以消息为空的[ApiException]调用[catchBlock]。
     * 3、code为9720002的[ApiException]总是统一处理。
     */
    fun launch(
        context: CoroutineContext = Dispatchers.Main,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit = {},
        finallyBlock: suspend CoroutineScope.() -> Unit = {},
        loadingState: LoadingState = LoadingState(),
        controlException: Boolean = false,//是否拦截错误
        apiExceptionShow: Boolean = true,
        tryBlock: suspend CoroutineScope.() -> Unit
    )  {
        viewModelScope.launch(context) {
            // coroutineScope makes failures of child coroutines started inside tryBlock surface in
            // this try, so the catch below handles them too.
            coroutineScope {
                try {
                    // postValue delivers on the main thread later, while the catch block sets
                    // the value on the main thread at once.
                    state.postValue(loadingState)
                    tryBlock()
                } catch (e: Throwable) {
                    Logger.error(e)
                    // Code 9720002 ignores both flags and always becomes an ErrorState, which the
                    // observer turns into a logout.
                    if (e is ApiException && e.code == 9720002) {
                        //用户信息过期或失效弹出登录页
                        showError(e)
                    }else if (controlException) {
                        if (e is ApiException) {
                            catchBlock(e)
                        }else{
                            if (apiExceptionShow) showError(e)
                            // The caller receives a new ApiException with an empty message rather
                            // than the caught throwable.
                            catchBlock(ApiException(""))
                        }
                    } else {
                        showError(e)
                    }
                } finally {
                    // Runs on success, failure and cancellation alike; HideLoading is posted after
                    // any ErrorState that the catch set directly.
                    state.postValue(HideLoading)
                    finallyBlock()
                }
            }
        }
    }

    /**
     * The error is set on the main thread, also when the block ran on another dispatcher.
     */
    private suspend fun showError(e: Throwable) = withContext(Dispatchers.Main) {
        state.value = ErrorState(e)
    }
}

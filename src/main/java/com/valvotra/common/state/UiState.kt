package com.valvotra.common.state

import androidx.annotation.StringRes

/**
 * 界面状态：BaseViewModel 发出，StateObserverKt 交给 LoadingToastView 展示
 */
abstract class UiState

/**
 * 加载中
 *
 * @param isShowLoading 是否显示加载视图
 * @param cancelable 加载视图能否取消
 * @param msg 加载提示文字ID，0 为不显示
 */
class LoadingState(
    val isShowLoading: Boolean = true,
    val cancelable: Boolean = true,
    @StringRes val msg: Int = 0
) : UiState()

/**
 * 隐藏加载视图
 */
object HideLoading : UiState()

/**
 * 成功，提示 [resId] 的文字
 */
class SuccessState(@StringRes val resId: Int) : UiState()

/**
 * 请求出错
 */
class ErrorState(val throwable: Throwable) : UiState()

/*
 * Fragment base that inflates getLayoutId and forwards loading, toast and logout calls to a
 * CommonUIStrategy resolved with the host activity. In onViewCreated it registers the strategy on
 * the fragment lifecycle and runs initView, then initData, once the view exists.
 */
package com.valvotra.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.valvotra.common.state.LoadingState
import com.valvotra.common.strategy.CommonUIStrategy
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class BaseFragment : Fragment(), LoadingToastView {

    /**
     * activity is read only when the lazy delegate resolves, first in onViewCreated while
     * attached; resolving it before attachment would pass null.
     */
    private val uiStrategy: CommonUIStrategy by inject { parametersOf(activity) }

    abstract fun initView()
    abstract fun initData()

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 隐藏加载...视图
     */
    override fun hideLoading() {
        uiStrategy.hideLoading()
    }

    /**
     * 显示吐司
     * appUIStrategy
     * @param message 文字
     * @param resId   文字ID
     */
    override fun toast(message: String?, @StringRes resId: Int) {
        uiStrategy.toast(message, resId)
    }

    /**
     * 加载中...
     *
     * @param state 状态类型
     */
    override fun showLoading(state: LoadingState) {
        uiStrategy.showLoading(state)
    }

    override fun logout() {
        uiStrategy.logout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This observes the fragment's own lifecycle, not the view lifecycle.
        lifecycle.addObserver(uiStrategy)
        initView()
        initData()
    }
}

/*
 * Base activity that inflates the subclass layout and sends loading, toast and logout requests to
 * an injected CommonUIStrategy. onCreate sets the content view, registers the strategy as a
 * lifecycle observer and notifies the push agent. It then calls initView and then initData, in
 * that order. The strategy is resolved on first use, with this activity as its parameter.
 */
package com.valvotra.common.base

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.valvotra.common.state.LoadingState
import com.valvotra.common.strategy.CommonUIStrategy
import com.umeng.message.PushAgent
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class BaseActivity : AppCompatActivity(), LoadingToastView {

    /**
     * The lazy delegate resolves on first access, normally the addObserver call in onCreate, when
     * the activity can already serve as a parameter.
     */
    private val uiStrategy: CommonUIStrategy by inject { parametersOf(this) }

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

    /**
     * 退出登录
     */
    override fun logout() {
        uiStrategy.logout()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initView, so subclasses can look up their views there.
        setContentView(getLayoutId())
        lifecycle.addObserver(uiStrategy)
        PushAgent.getInstance(this).onAppStart()
        initView()
        initData()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //noinspection SimplifiableIfStatement
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

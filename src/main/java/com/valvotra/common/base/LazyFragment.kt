/*
 * Lazy-loading fragment base with a state-wrapped layout and delegated loading, toast and logout
 * actions. lazyLoad runs only once the view exists and the user visibility hint is true, and runs
 * at most once per instance. onCreateView inflates the layout once, caches it and returns it
 * wrapped in a StateLayout. Each UI action is forwarded to a Koin-injected CommonUIStrategy, which
 * onViewCreated registers as a lifecycle observer before calling initView and initData.
 */
package com.valvotra.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.valvotra.common.component.view.stateView.StateLayout
import com.valvotra.common.state.LoadingState
import com.valvotra.common.strategy.CommonUIStrategy
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * 带加载动画状态的懒加载Fragment
 *
 */
abstract class LazyFragment : Fragment,LoadingToastView {
    // view是否已经被创建
    private var viewCreated = false

    // fragment是否可见
    private var userVisible = false

    // 判断数据是否已经加载过
    private var dataLoaded = false
    /**
     * Cached so later onCreateView calls reuse the inflated layout and its wrapper instead of
     * inflating again.
     */
    private var rootView: View? = null
    private var stateLayout: StateLayout? = null

    /**
     * Resolved by Koin on first access, with the host activity passed as the parameter.
     */
    private val uiStrategy by inject<CommonUIStrategy>{ parametersOf(activity) }

    constructor()

    @LayoutRes
    abstract fun getLayoutId():Int

    abstract fun initView()

    abstract fun initData()

    abstract fun lazyLoad()

    /**
     * Example: the hint turns true before the view exists, so nothing loads; onActivityCreated
     * then sees both flags and loads. Since dataLoaded is never reset, later hint changes never
     * reload.
     */
    private fun tryLoadData(){
        if(viewCreated && userVisible && !dataLoaded){
            lazyLoad()
            dataLoaded = true
        }
    }

    override fun showLoading(loadingState: LoadingState) {
        uiStrategy.showLoading(loadingState)
    }

    override fun hideLoading() {
        uiStrategy.hideLoading()
    }

    override fun toast(message: String?, resId: Int) {
        uiStrategy.toast(message,resId)
    }

    override fun logout() {
        uiStrategy.logout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tryLoadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if(rootView == null){
            rootView = inflater.inflate(getLayoutId(),container,false)
            // context!! throws if the fragment is not attached; the StateLayout wrapper is what
            // gets returned, not rootView.
            stateLayout = StateLayout(context!!).wrap(rootView!!)
        }
        return stateLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        lifecycle.addObserver(uiStrategy)
        initView()
        initData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Takes the value back from super's userVisibleHint rather than the parameter.
        userVisible = userVisibleHint
        tryLoadData()
    }
}

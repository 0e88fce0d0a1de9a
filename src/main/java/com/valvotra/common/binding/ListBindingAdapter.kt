package com.valvotra.common.binding

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.valvotra.common.BR

/**
 * 列表的单种布局数据绑定
 *
 * @param layoutRes 布局id
 * @param viewModel 每行的 viewModel 变量
 * @param sharedBinding 绑定的数据
 * @param items adapter数据源
 * @param loadMoreEnabled 列表分页：到底时加载更多（见 BaseBindingAdapter）
 *
 */
class ListBindingAdapter<T : Any, B : ViewDataBinding>(
    private var items: MutableList<T>,
    @LayoutRes private val layoutRes: Int,
    viewModel: Any? = null,
    private val sharedBinding: ViewDataBinding? = null,
    private val loadMoreEnabled:Boolean = true
) : BaseBindingAdapter<T, B>(items, layoutRes, viewModel,loadMoreEnabled) {

    override fun bindItem(binding: B, item: T, position: Int) {
        // setVariable returns false for variables the layout does not declare. That result is
        // ignored, so a layout may declare any subset of these four.
        binding.setVariable(BR.item, item)
        sharedBinding?.let { binding.setVariable(BR.shared, it) }
        // Hands every row the whole list, wrapped anew on each bind.
        binding.setVariable(BR.rvVoid, ListVoid(items))
        binding.setVariable(BR.position, position)
    }
}

package com.valvotra.common.binding

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.common.BR

/**
 * 数据绑定列表的基类
 *
 * Each row is the binding of [layoutRes]. The subclass sets the row's variables in [bindItem];
 * [viewModel], when given, goes to every row as its `viewModel` variable (BR 10, also read as
 * presenter/listener), and the row is written at once.
 *
 * @param loadMoreEnabled with a listener from [setOnLoadMoreListener], binding the last row of a list
 * of at least [setPageSize] rows asks for the next page, until [loadMoreEnd]
 */
abstract class BaseBindingAdapter<T : Any, B : ViewDataBinding>(
    private val items: MutableList<T>,
    @LayoutRes private val layoutRes: Int,
    private val viewModel: Any?,
    private val loadMoreEnabled: Boolean
) : RecyclerView.Adapter<BaseBindingAdapter.BindingHolder<B>>() {

    class BindingHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    private var onItemClick: ((T, B) -> Unit)? = null
    private var onLoadMore: (() -> Unit)? = null
    private var pageSize = 0
    private var loadMoreState = LOAD_MORE_IDLE

    abstract fun bindItem(binding: B, item: T, position: Int)

    open fun onItemBound(binding: B, item: T, position: Int) {}

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<B> =
        BindingHolder(DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutRes, parent, false))

    override fun onBindViewHolder(holder: BindingHolder<B>, position: Int) {
        val binding = holder.binding
        val item = items[position]
        bindItem(binding, item, position)
        viewModel?.let { binding.setVariable(BR.viewModel, it) }
        binding.executePendingBindings()
        onItemClick?.let { click ->
            binding.root.setOnClickListener {
                val current = holder.bindingAdapterPosition
                if (current != RecyclerView.NO_POSITION) click(items[current], binding)
            }
        }
        onItemBound(binding, item, position)
        if (position == items.size - 1) requestLoadMore()
    }

    fun setOnItemClickListener(listener: (item: T, binding: B) -> Unit) {
        onItemClick = listener
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    fun setPageSize(size: Int) {
        pageSize = size
    }

    /** The page asked for arrived and more may follow. */
    fun loadMoreComplete() {
        showLoadedPage()
        loadMoreState = LOAD_MORE_IDLE
    }

    /** The last page arrived. */
    fun loadMoreEnd() {
        showLoadedPage()
        loadMoreState = LOAD_MORE_END
    }

    /** A listener may add the page to the list without telling the adapter (the minutes' images do). */
    private fun showLoadedPage() {
        if (loadMoreState == LOAD_MORE_LOADING) notifyDataSetChanged()
    }

    /** The page asked for failed; binding the last row again asks once more. */
    fun loadMoreFail() {
        loadMoreState = LOAD_MORE_FAIL
    }

    private fun requestLoadMore() {
        val listener = onLoadMore ?: return
        if (!loadMoreEnabled || items.size < pageSize) return
        if (loadMoreState == LOAD_MORE_LOADING || loadMoreState == LOAD_MORE_END) return
        loadMoreState = LOAD_MORE_LOADING
        // Not from inside the RecyclerView's layout pass, which is where rows get bound.
        Handler(Looper.getMainLooper()).post { listener() }
    }

    private companion object {
        const val LOAD_MORE_IDLE = 0
        const val LOAD_MORE_LOADING = 1
        const val LOAD_MORE_END = 2
        const val LOAD_MORE_FAIL = 3
    }
}

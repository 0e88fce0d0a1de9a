/*
 * Binds each SceneBean to a scene row and fills the row's nested conditions list with icons. After
 * the base binding, onItemBound launches a coroutine on the main dispatcher. That coroutine builds
 * up to three condition icons, a connector entry and up to three action icons, and falls back to
 * the scene's cover icon when none apply. bindItem sets the row's data binding variables.
 */
package com.valvotra.conferencephone.ui.tuya

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.valvotra.common.binding.BaseBindingAdapter
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.binding.ListVoid
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.SceneIconBinding
import com.valvotra.conferencephone.binding.SceneItemBinding
import com.valvotra.conferencephone.model.tuya.SceneIconData
import com.tuya.smart.home.sdk.bean.scene.SceneBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 涂鸦场景列表
 */
class TuYaRecyclerAdapter(
    private var items: MutableList<SceneBean>,
    @LayoutRes private var layoutRes: Int,
    private val viewModel: ViewModel? = null,
    private val headerBinding: ViewDataBinding? = null,
    private val animate: Boolean = true
) : BaseBindingAdapter<SceneBean, SceneItemBinding>(items, layoutRes, viewModel, animate) {

    /**
     * Parent of every icon-loading coroutine launched by this adapter; the scope runs them on the
     * main thread so the adapter can be set on the view.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private fun loadSceneIcons(holder: SceneItemBinding, item: SceneBean, position: Int) {
        scope.launch {
            val iconList = mutableListOf<SceneIconData>()
            val adapter = ListBindingAdapter<SceneIconData, SceneIconBinding>(iconList, R.layout.item_scene_icon, loadMoreEnabled = false)
            // index counts all conditions, so any past the third are dropped even when earlier
            // ones had no icon; for example, icons at indexes 0, 2 and 4 yield only two entries.
            item.conditions?.forEachIndexed { index, sceneCondition ->
                // 如果有响应式条件，即 IF：
                // 展示响应式条件的图标，按照最多 3 个条件展示的逻辑展示。
                if (index < 3 && sceneCondition.iconUrl != null)
                    iconList.add(SceneIconData(url = sceneCondition.iconUrl))
            }
            // 如果有响应式条件，也有执行任务：
            // 响应式条件和执行任务之间使用“ = ”连接。
            if (iconList.isNotEmpty()) {
                // The connector entry has an empty url and is added only when at least one
                // condition icon was kept.
                iconList.add(SceneIconData(url = "", connect = true))
            }

            // 如果有执行任务：
            // 展示执行任务的图标，按照最多 3 个任务展示的逻辑展示。
            item.actions?.forEachIndexed { index, sceneAction ->
                if (index < 3 && sceneAction.devIcon != null)
                    iconList.add(SceneIconData(url = sceneAction.devIcon))
            }
            // 如果只有响应式条件，没有执行任务，不显示“ = ”。
            if (iconList.isNotEmpty() && iconList.last().connect) {
                iconList.removeLast()
            }

            // 如果没有显示内容，显示云端背景图 SceneBean.coverIcon。
            if (iconList.isEmpty()) {
                // Reached when no condition or action had an icon, so the cover icon becomes the
                // single entry.
                iconList.add(SceneIconData(item.coverIcon, false, false))
            }

            // A new adapter is made and set on every bind, replacing whatever the recycled row
            // showed before.
            holder.conditions.adapter = adapter
        }
    }

    override fun onItemBound(binding: SceneItemBinding, item: SceneBean, position: Int) {
        super.onItemBound(binding, item, position)
        loadSceneIcons(binding, item, position)
    }

    override fun bindItem(binding: SceneItemBinding, item: SceneBean, position: Int) {
        // bind the scene, the header, the item list and the position
        binding.setVariable(5, item)
        headerBinding?.let { binding.setVariable(2, it) }
        binding.setVariable(6, ListVoid(items))
        binding.setVariable(7, position)
    }
}

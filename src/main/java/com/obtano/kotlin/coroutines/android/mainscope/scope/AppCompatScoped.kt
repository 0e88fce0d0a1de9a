/*
 * Gives each lifecycle owner one main-thread coroutine scope, built on first lookup and cached in
 * a weak map. The mainScope getter goes through that cache, and the first lookup also registers
 * the observer that cancels the scope.
 */
package com.obtano.kotlin.coroutines.android.mainscope.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtano.kotlin.coroutines.android.mainscope.MainScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext

/**
 * 界面（AppCompatActivity）的主线程协程作用域：首次使用时创建，界面销毁时取消
 */
interface AppCompatScoped : BasicScoped {
    /**
     * The cast throws ClassCastException if the implementer is not a LifecycleOwner.
     */
    val mainScope: MainScope
        get() = LifecycleScopes.of(this as LifecycleOwner)
}

internal object LifecycleScopes {
    private val scopes = WeakHashMap<LifecycleOwner, MainScope>()

    fun of(owner: LifecycleOwner): MainScope = scopes.getOrPut(owner) {
        val scope = object : MainScope {
            // SupervisorJob keeps one child's failure from cancelling its sibling coroutines.
            override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
        }
        // On ON_DESTROY the scope is cancelled and its map entry removed, so its coroutines stop
        // with the screen.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                scope.cancel()
                scopes.remove(owner)
            }
        })
        scope
    }
}

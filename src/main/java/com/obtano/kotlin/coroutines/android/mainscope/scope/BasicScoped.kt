package com.obtano.kotlin.coroutines.android.mainscope.scope

/**
 * 标记一个界面（Fragment）的协程使用主线程作用域 MainScope
 */
interface BasicScoped

/*
 * Abstract base that combines the loading/toast view contract with lifecycle observation;
 * windowContext is not kept as a property.
 */
package com.valvotra.common.strategy

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.valvotra.common.base.LoadingToastView

abstract class CommonUIStrategy(
    windowContext: Context?
) : LoadingToastView, LifecycleObserver

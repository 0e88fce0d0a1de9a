/*
 * Function object that asks Koin for the activity-scoped MinutesViewModel each time it is invoked,
 * passing on the optional qualifier and parameters given at construction.
 */
package com.valvotra.conferencephone.ui.minutes

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MinutesViewModelProvider(private val thisViewModel: ComponentActivity, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?): () -> ViewModel {
    override fun invoke(): ViewModel = thisViewModel.getViewModel<MinutesViewModel>(qualifier, parameters = parameters)
}

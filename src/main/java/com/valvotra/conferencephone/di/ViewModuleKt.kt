/*
 * Registers with Koin how to build each screen's ViewModel, so Android components can obtain them
 * through Koin. Each viewModel block is a factory that Koin runs when a ViewModel is requested.
 * The repository each constructor needs is looked up with get<T>(), so every repository type named
 * here must be registered in a module loaded together with this one.
 */
package com.valvotra.conferencephone.di

import com.valvotra.conferencephone.ui.appointment.AppointmentRepository
import com.valvotra.conferencephone.ui.appointment.AppointmentViewModel
import com.valvotra.conferencephone.ui.company.CompanyInfoViewModel
import com.valvotra.conferencephone.ui.device.DeviceBindingViewModel
import com.valvotra.conferencephone.ui.device.DeviceRepository
import com.valvotra.conferencephone.ui.device.DeviceViewModel
import com.valvotra.conferencephone.ui.login.LoginRepository
import com.valvotra.conferencephone.ui.login.LoginViewModel
import com.valvotra.conferencephone.ui.mine.BatchAddViewModel
import com.valvotra.conferencephone.ui.mine.ContactsRepository
import com.valvotra.conferencephone.ui.mine.ContactsViewModel
import com.valvotra.conferencephone.ui.mine.MineViewModel
import com.valvotra.conferencephone.ui.minutes.MinutesViewModel
import com.valvotra.conferencephone.ui.record.RecordFragmentViewModel
import com.valvotra.conferencephone.ui.tuya.DeviceSceneViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Has no effect until it is passed to Koin at startup or loaded later.
 */
val viewModule = module {

    viewModel {
        AppointmentViewModel(get<AppointmentRepository>())
    }

    viewModel {
        ContactsViewModel(get<ContactsRepository>())
    }

    viewModel {
        // Uses the same repository type as AppointmentViewModel; whether both get one shared
        // instance depends on how that repository is registered.
        RecordFragmentViewModel(get<AppointmentRepository>())
    }

    viewModel {
        // Takes no constructor arguments, so it resolves nothing from Koin.
        MinutesViewModel()
    }

    viewModel {
        MineViewModel()
    }

    viewModel {
        LoginViewModel(get<LoginRepository>())
    }

    viewModel {
        DeviceBindingViewModel(get<DeviceRepository>())
    }

    viewModel {
        DeviceViewModel(get<DeviceRepository>())
    }

    viewModel {
        BatchAddViewModel(get<ContactsRepository>())
    }

    viewModel {
        // The third ViewModel here built on DeviceRepository.
        CompanyInfoViewModel(get<DeviceRepository>())
    }

    viewModel {
        DeviceSceneViewModel()
    }
}

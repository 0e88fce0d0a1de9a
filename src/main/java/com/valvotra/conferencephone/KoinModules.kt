/*
 * Gathers the Koin modules loaded at startup: the basics and view modules plus a local module for
 * the API interfaces and repositories. Each API is a single created from the Retrofit held by
 * BasicsCore, and each repository gets its constructor argument through get().
 */
package com.valvotra.conferencephone

import com.valvotra.common.di.BasicsCore
import com.valvotra.conferencephone.api.AccountApi
import com.valvotra.conferencephone.api.MeetingApi
import com.valvotra.conferencephone.api.OrgDeviceApi
import com.valvotra.conferencephone.api.OrgMemberApi
import com.valvotra.conferencephone.di.basicsModule
import com.valvotra.conferencephone.di.viewModule
import com.valvotra.conferencephone.ui.appointment.AppointmentRepository
import com.valvotra.conferencephone.ui.device.DeviceRepository
import com.valvotra.conferencephone.ui.login.LoginRepository
import com.valvotra.conferencephone.ui.mine.ContactsRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 接口与仓库
 */
private val repositoryModule = module {
    // BasicsCore is not defined in this module, so another loaded module must provide it or
    // resolving any of these APIs fails.
    single { get<BasicsCore>().retrofit.create(AccountApi::class.java) }
    single { get<BasicsCore>().retrofit.create(MeetingApi::class.java) }
    single { get<BasicsCore>().retrofit.create(OrgDeviceApi::class.java) }
    single { get<BasicsCore>().retrofit.create(OrgMemberApi::class.java) }
    single { LoginRepository(get()) }
    single { AppointmentRepository(get()) }
    single { DeviceRepository(get()) }
    single { ContactsRepository(get()) }
}

/**
 * 应用启动时装入 Koin 的全部模块
 */
object KoinModules {
    val modules: List<Module> = listOf(basicsModule, repositoryModule, viewModule)
}

/*
 * Fetches the first page, of at most 10, of an account's organizations and reports through
 * ownerStatus whether any exist, paired with the current time in milliseconds. When rows exist but
 * no org name is saved yet, the first row becomes the stored login org and a delayed loginTuya
 * call is launched.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.util.defaultStore
import logging.util.Logger
import kotlinx.coroutines.delay

internal suspend fun AppointmentViewModel.searchOrgInfoRequest(a_id:String) {
    val dataMap=HashMap<String,String>()
    dataMap["account_id"]=a_id
    dataMap["page"]="1"
    dataMap["size"]="10"
    val orgPage=repository.searchOrgList(dataMap)
    Logger.log("searchOrgInfo:${orgPage}")
    // Null and empty rows both count as no organization.
    if (orgPage.rows.isNullOrEmpty()){
        ownerStatus.postValue(Pair(false,System.currentTimeMillis().toString()))
    }else{
        val orgNameKv=defaultStore
        Logger.log("T::class,${String::class},KV_LOGIN_ORG_NAME,${String::class.simpleName}")
        val savedOrgName=orgNameKv.decodeString("KV_LOGIN_ORG_NAME","") as String
        val aidKv=defaultStore
        Logger.log("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
        val currentAccountId=aidKv.decodeString("KV_LOGIN_AID","") as String
        // An already saved org name leaves the stored org and admin flag unchanged.
        if (savedOrgName.isNullOrEmpty()){
            defaultStore.encode("KV_LOGIN_ORG_NAME",orgPage.rows[0].name)
            defaultStore.encode("KV_LOGIN_ORG_ID",orgPage.rows[0].id)
            // The admin flag is true only when the row's admin_id equals the stored account id.
            defaultStore.encode("KV_LOGIN_ORG_ADMIN",orgPage.rows[0].admin_id==currentAccountId)
            // ownerStatus below is posted without waiting for this five-second delay.
            launch {
                try {
                    delay(5000)
                    loginTuya(orgPage.rows[0].id)
                }catch (e:Throwable){

                }
            }
        }
        Logger.log("searchOrgInfo~~")
        ownerStatus.postValue(Pair(true,System.currentTimeMillis().toString()))
    }

}

package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.util.getMmkv
import g.a.a_2
import kotlinx.coroutines.delay

internal suspend fun AppointmentViewModel.searchOrgInfo(a_id:String) {
    val dataMap=HashMap<String,String>()
    dataMap["account_id"]=a_id
    // Only the first page of up to ten orgs is read.
    dataMap["page"]="1"
    dataMap["size"]="10"
    val orgInfo=repository.searchOrgList(dataMap)
    a_2.a("searchOrgInfo:${orgInfo}")
    if (orgInfo.rows.isNullOrEmpty()){
        // The timestamp differs on every call, so repeated results are still distinct values.
        ownerStatus.postValue(Pair(false,System.currentTimeMillis().toString()))
    }else{
        val orgNameKv=getMmkv()
        a_2.a("T::class,${String::class},KV_LOGIN_ORG_NAME,${String::class.simpleName}")
        val cur_org_name=orgNameKv.decodeString("KV_LOGIN_ORG_NAME","") as String
        val aidKv=getMmkv()
        a_2.a("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
        val cur_org_aid=aidKv.decodeString("KV_LOGIN_AID","") as String
        // Org settings are written only when no org name is saved yet, so an existing choice is
        // kept.
        if (cur_org_name.isNullOrEmpty()){
            getMmkv().encode("KV_LOGIN_ORG_NAME",orgInfo.rows[0].name)
            getMmkv().encode("KV_LOGIN_ORG_ID",orgInfo.rows[0].id)
            getMmkv().encode("KV_LOGIN_ORG_ADMIN",orgInfo.rows[0].admin_id==cur_org_aid)
            // Runs after five seconds in a separate coroutine. Any error there is swallowed and
            // never reaches ownerStatus.
            launch {
                try {
                    delay(5000)
                    loadOrgData(orgInfo.rows[0].id)
                }catch (e:Throwable){

                }
            }
        }
        a_2.a("searchOrgInfo~~")
        ownerStatus.postValue(Pair(true,System.currentTimeMillis().toString()))
    }

}

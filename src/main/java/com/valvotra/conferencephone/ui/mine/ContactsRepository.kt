/*
 * Wraps each organisation member endpoint of the remote API in a suspend function that runs on the
 * IO dispatcher and unwraps the response envelope. Every method follows one path: call the
 * endpoint and check isSuccess. On success it logs and returns the data, or a reflectively built
 * empty instance when data is null. On failure it logs the message and throws ApiException with
 * the code converted to Int. The only state is the injected API, so calls are independent and
 * callers must handle ApiException.
 */
package com.valvotra.conferencephone.ui.mine

import com.valvotra.common.binding.Void
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.BaseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import logging.util.Logger

/**
 * Holds no cache or mutable state; every method issues a fresh remote call.
 */
class ContactsRepository(private val remote: com.valvotra.conferencephone.api.OrgMemberApi) : BaseRepository() {

    /**
     * The params map is passed through unchanged as the search criteria, and a missing page body
     * yields an empty page rather than null.
     */
    suspend fun queryContactsPage(params: Map<String, String>): com.valvotra.conferencephone.model.mine.ListPageData<com.valvotra.conferencephone.model.mine.ContactsData> {
        return withContext(Dispatchers.IO) {
            val response = remote.searchOrgMember(params)
            if (response.isSuccess) {
                Logger.debug("response.results:${response.data}")
                // Class.newInstance needs an accessible no-argument constructor, and it throws if
                // there is none. The cast is unchecked because the element type is erased, so the
                // empty page carries no ContactsData type information.
                response.data ?: com.valvotra.conferencephone.model.mine.ListPageData::class.java.newInstance() as com.valvotra.conferencephone.model.mine.ListPageData<com.valvotra.conferencephone.model.mine.ContactsData>
            } else {
                Logger.error("response.throw ApiException(${response.msg})")
                // The message and the converted code come straight from the envelope, so callers
                // can branch on the numeric code.
                throw ApiException(response.msg, response.code.toInt())
            }
        }
    }

    suspend fun addContactsPeople(params: Map<String, String>): com.valvotra.conferencephone.model.mine.ContactsData {
        return withContext(Dispatchers.IO) {
            val response = remote.addOrgMember(params)
            if (response.isSuccess) {
                Logger.debug("response.results:${response.data}")
                response.data ?: com.valvotra.conferencephone.model.mine.ContactsData::class.java.newInstance()
            } else {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
        }
    }

    /**
     * Values are typed Any rather than String, so one map can carry non-string entries for the
     * batch request.
     */
    suspend fun addContactsPeopleList(params: Map<String, Any>): com.valvotra.conferencephone.model.org.OrgAddData {
        return withContext(Dispatchers.IO) {
            val response = remote.batchAddOrgMember(params)
            if (response.isSuccess) {
                Logger.debug("response.results:${response.data}")
                response.data ?: com.valvotra.conferencephone.model.org.OrgAddData::class.java.newInstance()
            } else {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
        }
    }

    /**
     * Void here is the imported com.valvotra.common.binding.Void, not java.lang.Void. That is why
     * it can be instantiated as a fallback.
     */
    suspend fun updateContactsPeople(params: Map<String, String>): Void {
        return withContext(Dispatchers.IO) {
            val response = remote.updateOrgMember(params)
            if (response.isSuccess) {
                Logger.debug("response.results:${response.data}")
                response.data ?: Void::class.java.newInstance()
            } else {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
        }
    }

    suspend fun deleteContactsPeople(params: Map<String, String>): Void {
        return withContext(Dispatchers.IO) {
            val response = remote.deleteOrgMember(params)
            if (response.isSuccess) {
                Logger.debug("response.results:${response.data}")
                response.data ?: Void::class.java.newInstance()
            } else {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
        }
    }

    /**
     * Each map value is an already-built RequestBody, so building the parts is left to the caller.
     */
    suspend fun addOrgMemberByExcel(params: Map<String, RequestBody>): com.valvotra.conferencephone.model.org.OrgAddData {
        return withContext(Dispatchers.IO) {
            val response = remote.importOrgMemberByExcel(params)
            if (response.isSuccess) {
                Logger.debug("response.results:${response.data}")
                response.data ?: com.valvotra.conferencephone.model.org.OrgAddData::class.java.newInstance()
            } else {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
        }
    }
}

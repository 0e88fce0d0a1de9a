/*
 * Loads an organisation's contacts from the repository, prepares them for an index-grouped list,
 * and adds, updates or deletes members. Every operation builds a request map, calls the repository
 * inside BaseViewModel's launch, and posts the outcome to a private MutableLiveData that is
 * exposed as read-only LiveData for the UI to observe. The page query and the search query share
 * processContacts and differ only in which LiveData they feed and how they report errors.
 * selectItem changes the item object itself and posts only its position.
 */
package com.valvotra.conferencephone.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.state.LoadingState
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.model.mine.ContactsIndexData
import com.valvotra.conferencephone.model.org.OrgAddData
import com.valvotra.conferencephone.model.org.OrgAddTips
import com.valvotra.conferencephone.utils.PinyinHelper
import logging.util.Logger

class ContactsViewModel(private val repository: ContactsRepository) : BaseViewModel() {
    private val contactsListData = MutableLiveData<List<ContactsData>>()
    /**
     * The inner pair holds a success flag and the sorted list, which is null on failure; the outer
     * string is the message to show.
     */
    private val searchResultData = MutableLiveData<Pair<Pair<Boolean, List<ContactsData>?>, String>>()

    private val indexListData = MutableLiveData<List<ContactsIndexData>>()
    /**
     * Holds the clicked position with the current time in milliseconds, so selecting the same row
     * twice still posts a distinct value.
     */
    private val selectEventData = MutableLiveData<Pair<Int, Long>>()
    /**
     * Holds an error message with a timestamp; the message is empty for errors that are not
     * ApiException.
     */
    private val queryStatusData = MutableLiveData<Pair<String, Long>>()
    private val updateResultData = MutableLiveData<Pair<Boolean, String>>()
    private val deleteResultData = MutableLiveData<Pair<Boolean, String>>()
    private val contactDataData = MutableLiveData<ContactsData>()
    private val orgAddResultData = MutableLiveData<OrgAddData>()


    val orgAddResult: LiveData<OrgAddData> = orgAddResultData
    val contactData: LiveData<ContactsData> = contactDataData

    val queryStatus: LiveData<Pair<String, Long>> = queryStatusData

    val contactsList: LiveData<List<ContactsData>> = contactsListData
    val searchResult: LiveData<Pair<Pair<Boolean, List<ContactsData>?>, String>> = searchResultData

    val indexList: LiveData<List<ContactsIndexData>> = indexListData

    val deleteResult: LiveData<Pair<Boolean, String>> = deleteResultData
    val selectEvent: LiveData<Pair<Int, Long>> = selectEventData
    val updateResult: LiveData<Pair<Boolean, String>> = updateResultData

    /**
     * Sets each row's checkbox visibility, assigns a one-character index group from the nickname,
     * sorts by that group and marks the first row of each group. It mutates and returns the same
     * list it was given.
     */
    private fun processContacts(list: MutableList<ContactsData>, isShow: Boolean): List<ContactsData> {
        list.forEach {
            it.cbShow = isShow
            Logger.log("it.nickname：" + it.nickname)
            if (it.nickname.isNotEmpty()) {
                val firstTxt = it.nickname[0]

                // These code ranges are ASCII digits and punctuation; they get "`" for now so that
                // they sort after the letters.
                if ((firstTxt.code in 33..64) || (firstTxt.code in 91..96) || (firstTxt.code in 123..126)) {
                    it.indexDes = "`"
                } else if ((firstTxt.code in 65..90) || (firstTxt.code in 97..122)) {
                    //如果是字母
                    it.indexDes = firstTxt.uppercaseChar().toString()
                } else {

                    // Any other character, such as a Chinese character, is grouped by its pinyin
                    // initial; if PinyinHelper returns null, the row goes to the "`" group.
                    val pyChar = PinyinHelper.getFirstLetter(firstTxt)
                    Logger.log("pyChar:" + pyChar)
                    if (pyChar==null) {
                        it.indexDes = "`"
                    } else {
                        it.indexDes = pyChar.uppercaseChar().toString()
                    }

                }

                // Admins are given a space, which overrides the letter group so that they sort
                // first.
                if (it.isAdmin)
                    it.indexDes = " "

            }
        }

        // Sorting by string puts " " (32) first, then "A".."Z" (65..90), then "`" (96). For
        // example, admin, "Bob", "#x" and "ann" sort as admin, A, B, then "`". Rows with an empty
        // nickname keep whatever indexDes they already had.
        if (list.size > 1) {
            list.sortBy {
                it.indexDes
            }
        }
        // The symbol group is renamed only after sorting, because "#" (35) would otherwise sort
        // before the letters.
        list.forEach {
            if (it.indexDes == "`")
                it.indexDes = "#"
        }
        // Marks a row as the top of its group when its group differs from that of the previous
        // non-admin row; for groups A, A, B this gives true, false, true. Admin rows are skipped
        // and do not update preTxt.
        var preTxt = ""
        list.forEach {
            if (it.indexDes != " ") {
                it.isTop = it.indexDes != preTxt
                preTxt = it.indexDes
            }
        }
        return list
    }

    /**
     * 首页查询
     */
    fun queryContactsPage(orgId: String, search: String, page: String, size: String,isShow:Boolean) {
        // No loading indicator is shown for this query. Failures are reported through queryStatus
        // instead of the contacts list.
        launch(catchBlock = {
            Logger.log("queryConferenceStatus," + it.message)
            if (it is ApiException) {
                queryStatusData.postValue(Pair(it.message + "", System.currentTimeMillis()))
            } else
                queryStatusData.postValue(Pair("", System.currentTimeMillis()))

        }, loadingState = LoadingState(false), controlException = true) {
            val paramsMap: HashMap<String, String> = HashMap()
            paramsMap["org_id"] = orgId
            paramsMap["search"] = search
            paramsMap["page"] = page
            paramsMap["size"] = size
            // The same repository call serves both the page query and the search query; only the
            // search text in the map differs.
            val data = repository.queryContactsPage(paramsMap)
            Logger.log("queryContactsPage:" + data)
            val sortList = processContacts(data.rows.toMutableList(), isShow)
            contactsListData.postValue(sortList)
        }
    }

    /**
     * 搜索查询
     */
    fun queryContactsSearchPage(orgId: String, search: String, page: String, size: String,isShow:Boolean) {
        // The search variant shows a loading state and reports failure in the same LiveData as its
        // results, with the flag set to false and the exception message.
        launch(catchBlock = {
            Logger.log("queryContactsSearchPage," + it.message)
            searchResultData.postValue(Pair(Pair(false, null), it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            val paramsMap: HashMap<String, String> = HashMap()
            paramsMap["org_id"] = orgId
            paramsMap["search"] = search
            paramsMap["page"] = page
            paramsMap["size"] = size
            val data = repository.queryContactsPage(paramsMap)
            Logger.log("queryContactsSearchPage:" + data)
            val sortList = processContacts(data.rows.toMutableList(), isShow)
            searchResultData.postValue(Pair(Pair(true, sortList), "搜索完成"))
        }
    }

    fun selectItem(position: Int, contactsData: ContactsData) {
        Logger.log("selectItem:" + position)
        // The flag is flipped on the shared item object itself, so the observer only needs the
        // position to redraw that row.
        contactsData.isSelect = !contactsData.isSelect
        selectEventData.postValue(Pair(position, System.currentTimeMillis()))
    }

    fun updateContactsPeople(memberId: String, name: String, mobile: String?, orgId: String, region: String = "+86") {
        launch(catchBlock = {
            updateResultData.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            val paramsMap: HashMap<String, String> = HashMap()
            paramsMap["member_id"] = memberId
            // The mobile key is left out entirely when no mobile number is given, rather than
            // being sent empty.
            if (mobile != null)
                paramsMap["mobile"] = mobile
            paramsMap["name"] = name
            paramsMap["org_id"] = orgId
            paramsMap["region"] = region
            repository.updateContactsPeople(paramsMap)
            Logger.log("updateContactsPeople")
            updateResultData.postValue(Pair(true, "修改成功"))
        }
    }

    fun addContactsPeople(orgId: String, name: String, tel: String, region: String = "+86") {
        launch(loadingState = LoadingState(true)) {
            val paramsMap: HashMap<String, String> = HashMap()
            paramsMap["org_id"] = orgId
            paramsMap["mobile"] = tel
            paramsMap["name"] = name
            paramsMap["region"] = region
            Logger.log("addContactsPeople")
            val data = repository.addContactsPeople(paramsMap)
            Logger.log("addContactsPeople,$data")
            data.cbShow=false
            // The check uses the returned nickname, but the index character is taken from the name
            // argument. This uses the same character ranges as processContacts, but symbols keep
            // "`" here and isTop is not set.
            if (data.nickname.isNotEmpty()) {
                val firstTxt = name[0]

                if ((firstTxt.code in 33..64) || (firstTxt.code in 91..96) || (firstTxt.code in 123..126)) {
                    //$%等特殊字符的编码范围
                    data.indexDes = "`"
                } else if ((firstTxt.code in 65..90) || (firstTxt.code in 97..122)) {
                    //如果是字母
                    data.indexDes = firstTxt.uppercaseChar().toString()
                } else {//中文字符
                    //如果是汉字的话
                    val pyChar = PinyinHelper.getFirstLetter(firstTxt)
                    Logger.log("pyChar:" + pyChar)
                    // Unlike processContacts, this line has no fallback for a null result from
                    // PinyinHelper.
                    data.indexDes = pyChar.uppercaseChar().toString()
                }

            }
            contactDataData.postValue(data)
        }
    }

    fun addContactsPeopleList(orgId: String, list: List<OrgAddTips>) {
        launch(loadingState = LoadingState(true)) {
            val paramsMap: HashMap<String, Any> = HashMap()
            paramsMap["org_id"] = orgId
            // The member list is put into the map as an object, which is why this map is typed to
            // Any rather than String.
            paramsMap["import_member_list"] = list
            Logger.log("addContactsPeopleList")
            val data = repository.addContactsPeopleList(paramsMap)
            Logger.log("addContactsPeopleList,$data")
            orgAddResultData.postValue(data)
        }
    }

    fun deleteContactsPeople(memberId: String, orgId: String) {
        launch(catchBlock = {
            deleteResultData.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            val paramsMap: HashMap<String, String> = HashMap()
            paramsMap["member_id"] = memberId
            paramsMap["org_id"] = orgId
            repository.deleteContactsPeople(paramsMap)
            Logger.log("deleteContactsPeople")
            // Success posts a fixed message; any failure posts false together with the exception
            // message.
            deleteResultData.postValue(Pair(true, "已删除"))
        }
    }


}

/*
 * Uploads an Excel file to an organisation through ContactsRepository and reports the outcome
 * through two LiveData streams. addContactsPeopleListByExcel builds multipart bodies and runs the
 * request in BaseViewModel.launch. importStatus carries a success flag with a message, and
 * orgAddResult carries the server result.
 */
package com.valvotra.conferencephone.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.state.LoadingState
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.model.org.OrgAddData
import logging.util.Logger
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.net.URLEncoder

class BatchAddViewModel(
    private val repository: ContactsRepository
) : BaseViewModel() {
    /**
     * true with "上传成功" only after addOrgMemberByExcel returns; false with the ApiException
     * message, or "传输超时" for any other error.
     */
    private val importStatusLiveData = MutableLiveData<Pair<Boolean, String>>()
    val importStatus: LiveData<Pair<Boolean, String>>
        get() = importStatusLiveData

    //企业通讯录
    private val orgAddLiveData = MutableLiveData<OrgAddData>()
    val orgAddResult: LiveData<OrgAddData>
        get() = orgAddLiveData


    fun addContactsPeopleListByExcel(orgId: String, excel: File) {
        launch(
            catchBlock = {
                if (it is ApiException) {
                    importStatusLiveData.postValue(Pair(false, "${it.message}"))
                } else {
                    importStatusLiveData.postValue(Pair(false, "传输超时"))
                }
            },
            //设置成我们自定义的状态加载
            loadingState = LoadingState(false),
            controlException = true
        ) {
            Logger.log("addContactsPeopleListByExcel")
            val files = HashMap<String, RequestBody>()
            val file: RequestBody =
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    excel
                )
            // The key embeds a closing quote and a filename attribute, so a header written as
            // name="key" gives name="import_file"; filename="…". URLEncoder turns "a b.xls" into
            // "a+b.xls".
            files["import_file\"; filename=\"${URLEncoder.encode(excel.name, "Utf-8")}"] = file
            val id: RequestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), orgId)
            files["org_id"] = id
            val result = repository.addOrgMemberByExcel(files)
            Logger.log("addContactsPeopleListByExcel,$result")
            // Whatever addOrgMemberByExcel returns is posted, and the status becomes true whenever
            // that call does not throw, regardless of the result's contents.
            orgAddLiveData.postValue(result)
            importStatusLiveData.postValue(Pair(true, "上传成功"))
        }
    }
}

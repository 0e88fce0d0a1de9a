/*
 * Looks up the locally stored history of one conference and posts either its first record or an
 * error message to the view model's live data.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.conference.room.ConferenceDatabase
import com.valvotra.conferencephone.App
import logging.util.Logger

suspend fun AppointmentViewModel.queryConferenceHisFromDatabase(
        conferenceId: String
    ){
        // Runs the DAO query inside the suspend function; postValue delivers the results whatever
        // thread it runs on.
        val conferenceHisDao = ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
        val queryByConferenceId = conferenceHisDao.queryByConferenceId(conferenceId)
        Logger.d("loadAllTimeData：${conferenceId},$queryByConferenceId")
        // Only the first matching record is posted. An empty result reports failure through
        // downloadStatus instead.
        if (queryByConferenceId.isNotEmpty()){
            conferenceHis.postValue(queryByConferenceId[0])
        } else {
            downloadStatus.postValue(Pair(false,"打开失败~ 文件正在准备中，请稍后再试"))
        }
    }

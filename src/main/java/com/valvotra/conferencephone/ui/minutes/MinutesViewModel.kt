/*
 * Backs a meeting-minutes playback screen. It plays one recorded audio file through ExoPlayer,
 * rebuilds the transcript lines and captured images of a conference from the app cache, and marks
 * the ones near saved flags. It also keeps the selected transcript line and image in step with the
 * playback position. loadConference and loadConferenceHis must run first, because the recover,
 * seek and flag methods read the lateinit fields they set. Recovered items are kept in plain
 * lists, and those same list objects are posted through LiveData. A single-thread scheduler posts
 * a wall-clock tick each second until releasePlayer stops the player and shuts the scheduler down.
 */
package com.valvotra.conferencephone.ui.minutes

import android.net.Uri
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.model.record.RecordFlagData
import com.valvotra.conferencephone.model.record.RecordImageData
import com.valvotra.conferencephone.model.record.RecordTextData
import com.valvotra.conferencephone.model.screen.FlagRecoverData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import logging.util.Logger

class MinutesViewModel : BaseViewModel() {

    private val conferenceHisLiveData = MutableLiveData<Pair<Int, ConferenceHisData>>()
    val mutableRecordTextLiveData = MutableLiveData<MutableList<RecordTextData>>()
    val mutableRecordImageLiveData = MutableLiveData<MutableList<RecordImageData>>()
    val mutableTimerLiveData = MutableLiveData<Long>()

    /**
     * Pair of (duration, position) in milliseconds, read from the player; at the end of playback
     * both values are the duration.
     */
    val mutableTimeProgressLiveData = MutableLiveData<Pair<Long, Long>>()
    /**
     * Carries the raw Player.STATE_* integer from each state change.
     */
    val mutablePlaybackStateLiveData = MutableLiveData<Int>()

    //播放相关
    val mutablePlayingLiveData = MutableLiveData<Boolean>()
    val player by lazy { SimpleExoPlayer.Builder(App.INSTANCE).build() }
    val dataSourceFactory: DataSource.Factory by lazy { DefaultDataSourceFactory(App.INSTANCE, Util.getUserAgent(App.INSTANCE, "conference_phone")) }
    /**
     * Set only by playRecordFile; togglePlay and seekToRatio prepare it again, so calling them
     * first throws UninitializedPropertyAccessException.
     */
    lateinit var mediaSource: ProgressiveMediaSource
    val trackSelector by lazy { DefaultTrackSelector(App.INSTANCE) }

    /**
     * These list instances are posted as-is, so observers hold references that later additions and
     * flag marks also change.
     */
    val recordTextList = mutableListOf<RecordTextData>()
    val recordImageList = mutableListOf<RecordImageData>()

    // 定时器
    lateinit var timerFuture: ScheduledFuture<*>
    /**
     * One thread, so timer ticks never overlap; that thread is not the main thread, which is why
     * the tick uses postValue.
     */
    val scheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }

    /**
     * Required by initRecoverImage and initRecoverText to build the cache paths for this
     * conference.
     */
    lateinit var conferenceId: String

    /**
     * Required by initRecoverText, the ratio seeks and seekToTime for start time, duration and
     * flag JSON.
     */
    lateinit var conferenceHisData: ConferenceHisData

    /**
     * Select LiveData values are list indices into recordTextList or recordImageList, not times.
     */
    val mutableTextSelectLiveData = MutableLiveData<Int>()
    val mutableImageSelectLiveData = MutableLiveData<Int>()
    val mutableFlagCountLiveData = MutableLiveData<Int>()

    val recordImageLiveData: LiveData<MutableList<RecordImageData>> get() = mutableRecordImageLiveData
    val recordTextLiveData: LiveData<MutableList<RecordTextData>> get() = mutableRecordTextLiveData
    val timerLiveData: LiveData<Long> get() = mutableTimerLiveData

    val imageSelectLiveData: LiveData<Int> get() = mutableImageSelectLiveData
    val textSelectLiveData: LiveData<Int> get() = mutableTextSelectLiveData
    val flagCountLiveData: LiveData<Int> get() = mutableFlagCountLiveData
    val timeProgressLiveData: LiveData<Pair<Long, Long>> get() = mutableTimeProgressLiveData
    val playbackStateLiveData: LiveData<Int> get() = mutablePlaybackStateLiveData
    val playingLiveData: LiveData<Boolean> get() = mutablePlayingLiveData

    private val mutableImagePreviewLiveData = MutableLiveData<Pair<Pair<View, Int>, List<String>>>()
    val imagePreviewLiveData: LiveData<Pair<Pair<View, Int>, List<String>>> get() = mutableImagePreviewLiveData

    /**
     * Sends every recovered image path with the tapped view and position, so a viewer can open at
     * that position within the full set.
     */
    fun postImagePreview(view: View, position: Int, imageItem: RecordImageData) {
        mutableImagePreviewLiveData.postValue(Pair(Pair(view, position), recordImageList.map { it.filePath }))
    }

    private val mutableFlagPreviewLiveData = MutableLiveData<Pair<Pair<View, Int>, RecordFlagData>>()
    val flagPreviewLiveData: LiveData<Pair<Pair<View, Int>, RecordFlagData>> get() = mutableFlagPreviewLiveData

    fun postFlagPreview(view: View, position: Int, flagItem: RecordFlagData) {
        mutableFlagPreviewLiveData.postValue(Pair(Pair(view, position), flagItem))
    }

    fun loadConferenceHis(conferenceHisData: ConferenceHisData) {
        this.conferenceHisData = conferenceHisData
    }

    fun loadConference(cid: String) {
        conferenceId = cid
    }

    /**
     * Prepares the file with playWhenReady false, so it loads paused; it also adds a listener and
     * an analytics logger and starts the one-second timer.
     */
    fun playRecordFile(filePath: String) {
        val file = File(filePath)
        Logger.log("resultFile:${file.absolutePath}")
        mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(file))
        player.prepare(mediaSource)
        addPlayerListener()
        player.playWhenReady = false
        player.addAnalyticsListener(EventLogger(trackSelector))
        startTimer()
    }

    fun initRecoverImage() {
        // Directory is cacheDir/record/<conferenceId>/record_img/; if it is missing, nothing is
        // posted and the list stays as it was.
        val recordImageDir = File("${App.INSTANCE.cacheDir.absolutePath}${File.separator}record${File.separator}${conferenceId}${File.separator}record_img${File.separator}")
        if (!recordImageDir.exists()) return
        launch(Dispatchers.IO) {
            val listFiles = recordImageDir.listFiles()
            if (listFiles != null && listFiles.isNotEmpty()) {
                listFiles.forEach {
                    Logger.log("listFiles:${it.absolutePath}")
                    // Files whose name contains "time" are skipped. The name before the first dot
                    // serves as both identifiers, so "1500.jpg" gives start time "1500".
                    if (!it.name.contains("time")) {
                        recordImageList.add(RecordImageData(it.name.split(".")[0], it.name.split(".")[0], "${recordImageDir.absolutePath}${File.separator}${it.name}"))
                    }
                }
                // listFiles gives no set order, so entries are sorted numerically; every kept name
                // must parse as a Long, or toLong throws.
                recordImageList.sortBy { it.startTime.toLong() }
                mutableRecordImageLiveData.postValue(recordImageList)
            }
        }
    }

    fun initRecoverText() {
        launch(Dispatchers.IO) {
            try {
                // Transcript file name is built from the conference start time, under
                // cacheDir/record/<conferenceId>/record_text/.
                val recordTextFile = File("${App.INSTANCE.cacheDir.absolutePath}${File.separator}record${File.separator}${conferenceId}${File.separator}record_text${File.separator}AudioCTE${conferenceHisData.conferenceStartTime}.txt")
                if (!recordTextFile.exists()) return@launch
                val flagRecoverList: List<FlagRecoverData> = Gson().fromJson(conferenceHisData.flagList, object : TypeToken<List<FlagRecoverData>>() {}.type)
                Logger.log("flagRecoverData:${flagRecoverList.size}")
                recordTextFile.readLines().forEach {
                    // Each line must be "start-------stop-------text". A line with fewer parts
                    // throws; the catch then skips the post, but lines added before it stay in
                    // recordTextList.
                    val startTime = it.split("-------")[0]
                    val stopTime = it.split("-------")[1]
                    val text = it.split("-------")[2]
                    recordTextList.add(RecordTextData(startTime, text, stopTime, findFlagInText(flagRecoverList, startTime)))
                }
                mutableRecordTextLiveData.postValue(recordTextList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Returns true when any flag time lies within 3000 ms of time, ends included. For time 10000,
     * flags from 7000 to 13000 match, and 13001 does not.
     */
    private fun findFlagInText(flagRecoverList: List<FlagRecoverData>, time: String): Boolean {
        flagRecoverList.forEach {
            Logger.log("it.addFlagTime:${it.addFlagTime},time:${time}")
            if (!(it.addFlagTime < time.toLong() - 3000 || it.addFlagTime > time.toLong() + 3000)) {
                Logger.log("大于:${it.addFlagTime >= -3000},小于:${it.addFlagTime <= time.toLong() + 3000}")
                return true
            }
        }
        return false
    }

    /**
     * Adds a new listener on every call, so each playRecordFile call adds one more.
     */
    fun addPlayerListener() {
        player.addListener(object : Player.EventListener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                Logger.log("onIsPlayingChanged,$isPlaying")
                mutablePlayingLiveData.postValue(isPlaying)
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                Logger.log("onLoadingChanged:$isLoading")
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                Logger.log("onPlaybackParametersChanged:$playbackParameters")
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                Logger.log("onPlayerError,error:${error.message}")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Logger.log("onPlayerStateChanged,playWhenReady:$playWhenReady,playbackState:$playbackState")
                mutablePlaybackStateLiveData.postValue(playbackState)
                // Posts duration as both values so a progress bar shows as full once playback
                // ends.
                if (playbackState == Player.STATE_ENDED) {
                    val totalDuration = player.duration
                    mutableTimeProgressLiveData.postValue(Pair(totalDuration, totalDuration))
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                Logger.log("onPositionDiscontinuity:$reason")
            }

            override fun onSeekProcessed() {
                Logger.log("onSeekProcessed")
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                Logger.log("onTimelineChanged,${timeline.windowCount},${timeline.periodCount},reason:$reason")
                // Only for change reason value 1 does it post the player's current duration and
                // position.
                if (reason == 1) {
                    player.apply {
                        val duration = this.duration
                        val currentPosition = this.currentPosition
                        mutableTimeProgressLiveData.postValue(Pair(duration, currentPosition))
                        Logger.log("onTimelineChanged,duration:$duration,currentPosition:$currentPosition")
                    }
                }
            }
        })
    }

    /**
     * Stops and releases the player, then cancels the tick and shuts down the executor so its
     * thread ends.
     */
    fun releasePlayer() {
        player.stop()
        player.release()
        cancelTimer()
        scheduledExecutorService.shutdown()
    }

    /**
     * bias is a fraction of the player duration: 60000 ms at 0.25 seeks to 15000. If the player is
     * not READY, it is prepared again without resetting position or state, so the seek is kept,
     * and playback then starts. Text and image selection use the same ratio against
     * conferenceDurationTime.
     */
    fun seekToRatio(bias: Double) {
        player.seekTo((player.duration * bias).toLong())
        if (player.playbackState != Player.STATE_READY) {
            player.prepare(mediaSource, false, false)
        }
        player.playWhenReady = true
        seekTextToRatio(bias)
        seekImagesToRatio(bias)
    }

    fun seekTextToRatio(bias: Double) {
        // Ratio maps to an absolute time: start 1000000, duration 60000 and bias 0.5 give 1030000.
        textTimeGotoSelect(((conferenceHisData.conferenceDurationTime) * bias).toLong() + conferenceHisData.conferenceStartTime)
    }

    fun seekImagesToRatio(bias: Double) {
        imageTimeGotoSelect(((conferenceHisData.conferenceDurationTime) * bias).toLong() + conferenceHisData.conferenceStartTime)
    }

    /**
     * Selects the entry before the first one that starts after time, or index 0 if the first
     * already does. With starts [100, 200, 300], time 250 selects 1, time 50 selects 0, and time
     * 400 selects 2 through the fallback below. This assumes the list is in ascending start order,
     * and an empty list posts nothing.
     */
    fun textTimeGotoSelect(time: Long) {
        launch {
            recordTextList.forEachIndexed { index, recordTextData ->
                if (recordTextData.startTime.toLong() > time) {
                    mutableTextSelectLiveData.postValue(if (index > 0) index - 1 else index)
                    return@launch
                }
            }

            if (recordTextList.isNotEmpty() && recordTextList.last().startTime.toLong() <= time) {
                mutableTextSelectLiveData.postValue(recordTextList.lastIndex)
            }

        }
    }

    /**
     * Same selection rule as textTimeGotoSelect, applied to the image list that initRecoverImage
     * sorted.
     */
    fun imageTimeGotoSelect(time: Long) {
        launch {
            recordImageList.forEachIndexed { index, recordImageData ->
                if (recordImageData.startTime.toLong() > time) {
                    mutableImageSelectLiveData.postValue(if (index > 0) index - 1 else index)
                    return@launch
                }
            }

            if (recordImageList.isNotEmpty() && recordImageList.last().startTime.toLong() <= time) {
                mutableImageSelectLiveData.postValue(recordImageList.lastIndex)
            }

        }
    }

    /**
     * When not READY (idle or ended), prepare(mediaSource) resets the position, so playback starts
     * again from the beginning; otherwise it only flips playWhenReady to pause or resume.
     */
    fun togglePlay() {
        Logger.log("点击了播放,player:${player.playbackState},${player.isPlaying},${player.playWhenReady},${player}")
        if (player.playbackState != Player.STATE_READY) {
            player.prepare(mediaSource)
            player.playWhenReady = true
        } else {
            player.playWhenReady = !player.playWhenReady
        }
        Logger.log("播放,player:${player.playbackState},${player.isPlaying},${player.playWhenReady}")
    }

    fun seekToTime(time: Long) {
        // Converts an absolute time to a ratio over start to break-off time: start 1000, break-off
        // 11000 and time 6000 give 0.5. Values outside that span are clamped to 0 or 1.
        var bias = (time - conferenceHisData.conferenceStartTime) / (conferenceHisData.conferenceBreakOffTime - conferenceHisData.conferenceStartTime).toDouble()
        Logger.log("playTimeGotoSelect:$time,bias:$bias")
        bias = if (bias < 0.0) 0.0 else bias
        bias = if (bias > 1.0) 1.0 else bias
        seekToRatio(bias)

    }

    /**
     * Posts progress only while playing; when paused it posts nothing.
     */
    fun startTimeLineRecord() {
        if (player.isPlaying) {
            val duration = player.duration
            val currentPosition = player.currentPosition
            Logger.log("startTimeLineRecord,duration:$duration,currentPosition:$currentPosition")
            mutableTimeProgressLiveData.postValue(Pair(duration, currentPosition))
        }
    }

    /**
     * Fires at once, then every second, posting the current wall-clock time in milliseconds; the
     * future is kept so cancelTimer can stop it.
     */
    fun startTimer() {
        timerFuture = scheduledExecutorService.scheduleAtFixedRate({
            mutableTimerLiveData.postValue(System.currentTimeMillis())
        }, 0, 1, TimeUnit.SECONDS)
    }

    fun cancelTimer() {
        // Guard avoids UninitializedPropertyAccessException when no timer was ever started;
        // cancel(true) also interrupts a tick in progress.
        if (this::timerFuture.isInitialized) {
            timerFuture.cancel(true)
        }
    }

    /**
     * Counts flags that found an image, not distinct images: two flags near one image count twice.
     * The list is posted again even if no mark changed.
     */
    fun findFlagInImage(flagRecoverData: List<FlagRecoverData>) {
        launch(Dispatchers.IO) {
            var flagCount = 0
            flagRecoverData.forEach { flagData ->
                if (markFlagInImage(flagData)) {
                    flagCount++
                }
            }
            mutableRecordImageLiveData.postValue(recordImageList)
            mutableFlagCountLiveData.postValue(flagCount)
        }
    }

    // marks the first image whose start time lies within 3 s of the flag
    private fun markFlagInImage(flagRecoverData: FlagRecoverData): Boolean {
        // Match window is inclusive on both ends, as in findFlagInText. When several flags hit one
        // image, the last flag processed sets its flagType.
        recordImageList.forEachIndexed { index, imageData ->
            if (!(flagRecoverData.addFlagTime < imageData.startTime.toLong() - 3000 || flagRecoverData.addFlagTime > imageData.startTime.toLong() + 3000)) {
                recordImageList[index].isFlag = true
                recordImageList[index].flagType = flagRecoverData.flagType
                return true
            }
        }
        return false
    }

}

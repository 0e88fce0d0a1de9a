/*
 * Replays a recorded meeting from the ConferenceHisData passed in the intent. It shows the
 * transcript, two paged image lists, a carousel of flags and a draggable timeline, all kept in
 * step with audio playback that MinutesViewModel drives. initView reads conferenceHis and
 * meetingNum and wires every listener, so it has to run before initData, which uses both to
 * restore the timeline and flags, observe the view model and open the audio file. The timeline's
 * translationX maps linearly to a playback ratio. flagRecoverList, recordFlags and the carousel
 * position share one index space. Most list state lives in flags mutated on the data items, which
 * are then redrawn with notifyDataSetChanged.
 */
package com.valvotra.conferencephone.ui.minutes

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtano.kotlin.coroutines.android.mainscope.scope.AppCompatScoped
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.showToast
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.dpToPx
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.RecordFlagItemBinding
import com.valvotra.conferencephone.binding.RecordImageBinding
import com.valvotra.conferencephone.binding.RecordImagePreviewBinding
import com.valvotra.conferencephone.binding.RecordTextBinding
import com.valvotra.conferencephone.model.appointment.AppointmentPeopleData
import com.valvotra.conferencephone.model.record.RecordFlagData
import com.valvotra.conferencephone.model.record.RecordImageData
import com.valvotra.conferencephone.model.record.RecordTextData
import com.valvotra.conferencephone.model.screen.FlagRecoverData
import com.valvotra.conferencephone.model.screen.TimeLineRecoverData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.utils.TimeFormatUtils
import com.valvotra.conferencephone.view.layoutmanage.CarouselLayoutManager
import com.valvotra.conferencephone.view.layoutmanage.CarouselSnapHelper
import com.valvotra.conferencephone.view.layoutmanage.SmoothScrollLayoutManager
import com.valvotra.imageshow.ImagePreview
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.layout_minutes.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.util.Logger
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class MinutesOfMeetingActivity : BaseActivity(), AppCompatScoped {

    /**
     * Koin-provided view model. It is handed to every ListBindingAdapter below and receives every
     * playback, seek and selection request from this screen.
     */
    private val minutesViewModel: MinutesViewModel by viewModel()
    /**
     * Backs recoverTextAdapter. Search and flag highlighting mutate these items in place
     * (isSelectText, isSearchSelect, isSearchCurrentSelect, isFlagSelect) and then refresh the
     * adapter.
     */
    val textList = mutableListOf<RecordTextData>()
    /**
     * Collects the isFlag entries of textList. Each transcript emission appends again without
     * clearing.
     */
    val flagTextList = mutableListOf<RecordTextData>()

    /**
     * True while the flag carousel is slid in. toggleFlagTools flips it as its last step, so
     * listeners that fire later see the new value.
     */
    var flagExpanded = false
    /**
     * Tracks whether the play panel is in its expanded layout. The panel toggles pass its negation
     * to showPlayLayout.
     */
    var playPanelExpanded = true
    /**
     * True while the text tab is current and the search box is shown. The tab listeners act only
     * when this says the other tab is current, and switchTab flips it after animating.
     */
    var searchVisible = true
    /**
     * Reused for whichever ConstraintLayout a method edits. Every use clones the live layout
     * first, so nothing carries over between calls.
     */
    private val minutesConstraintSet = ConstraintSet()
    private val headConstraintSet = ConstraintSet()
    private val bottomConstraintSet = ConstraintSet()

    /**
     * Start time in milliseconds of the image read out in tv_image_play. 0 means none yet, and
     * both tap-to-seek handlers ignore that value.
     */
    var imagePlayTime = 0L

    /**
     * Page counters for the two image lists. They are reset to 1 on each image emission and
     * advanced by the load-more listeners. pageSize is the number of items revealed per page.
     */
    var imageCurrentPage = 1
    var recoverImagePage = 1
    var pageSize = 20
    /**
     * Transcript adapter over textList. Load-more is off because the whole list is present at
     * once.
     */
    val recoverTextAdapter by lazy {
        ListBindingAdapter<RecordTextData, RecordTextBinding>(
            textList,
            R.layout.item_record_text,
            minutesViewModel,
            loadMoreEnabled = false
        )
    }
    /**
     * Full image list and the part of it already handed to recoverImageAdapter. The loaded list
     * grows by pageSize each time the adapter asks for more.
     */
    val allRecoverImages = mutableListOf<RecordImageData>()
    val loadedRecoverImages = mutableListOf<RecordImageData>()
    val recoverImageAdapter by lazy {
        ListBindingAdapter<RecordImageData, RecordImageBinding>(
            loadedRecoverImages,
            R.layout.item_record_image, minutesViewModel,
            loadMoreEnabled = true
        )
    }

    /**
     * Same split for the preview strip rlv_img_new. It is only filled from the second image
     * emission onwards (see observeRecordImages).
     */
    val allImages = mutableListOf<RecordImageData>()
    val loadedImages = mutableListOf<RecordImageData>()
    val imageAdapter by lazy {
        ListBindingAdapter<RecordImageData, RecordImagePreviewBinding>(
            loadedImages,
            R.layout.item_record_image_new, minutesViewModel,
            loadMoreEnabled = true
        )
    }
    /**
     * One RecordFlagData per entry of flagRecoverList, at the same index. isShow marks the flag
     * currently centred in the carousel.
     */
    val recordFlags = mutableListOf<RecordFlagData>()
    val flagRecoverList = mutableListOf<FlagRecoverData>()

    /**
     * Timeline segments restored from JSON. The weight of the last entry sets biasScale in
     * restoreTimeLineData and timeLineScroll.
     */
    val timeLineRecoverList = mutableListOf<TimeLineRecoverData>()

    val recoverFlagAdapter by lazy {
        ListBindingAdapter<RecordFlagData, RecordFlagItemBinding>(
            recordFlags,
            R.layout.item_record_flag, minutesViewModel,
            loadMoreEnabled = false
        )
    }
    /**
     * Layout for the flag carousel. Its getCurrentPosition() is the index used into recordFlags
     * and flagRecoverList throughout this class.
     */
    val carouselLayoutManager by lazy {
        CarouselLayoutManager.Builder(this, 0)
            .setOrientation(1)
            .setMinScale(0.2f)
            .setMaxVisibleItemCount(5).build()
    }
    /**
     * Audio duration and position in milliseconds, taken from timeProgressLiveData. They stay 0
     * until the first progress event arrives.
     */
    var duration = 0L
    var position = 0L
    /**
     * Measured width of the timeline. It is -1 until the post in initView runs, and touch down and
     * move are ignored while it is -1.
     */
    var timeLineWidth = -1


    /**
     * Raw x and timeline translation captured on ACTION_DOWN. ACTION_MOVE computes the new
     * translation from them.
     */
    private var touchDownX = 0f
    private var touchDownTranslationX = 0f
    lateinit var conferenceHis: ConferenceHisData
    private var meetingNum = ""
    /**
     * Set only by real touches on the flag list. Scrolls started in code, such as
     * scrollFlagListToTime, leave it false, so reaching idle after them does not seek.
     */
    var scrollToFlagPending = false//拖动标记列表后，停止时跳转到当前标记
    /**
     * Created in startImageRotation but not started there. The cb_play listener starts, pauses and
     * resumes it.
     */
    var rotateAnimator: ObjectAnimator? = null
    override fun getLayoutId(): Int = R.layout.layout_minutes


    /**
     * Sets up the lists, reads the conference record from the intent and wires every click, touch,
     * scroll and search listener. The listeners only forward to the view model or to the helper
     * methods below.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        setTransparentStatusBar(-1)
        // Makes the status bar transparent, then pads the first content child by the status bar
        // height so the layout starts below it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.topPadding =
            statusBarHeight()

        rlv_minutes_text.layoutManager = SmoothScrollLayoutManager(this)
        rlv_minutes_img.layoutManager = SmoothScrollLayoutManager(this)
        rlv_minutes_text.adapter = recoverTextAdapter
        rlv_minutes_img.adapter = recoverImageAdapter
        rlv_img_new.layoutManager =
            SmoothScrollLayoutManager(this)
        rlv_img_new.adapter = imageAdapter
        setupFlagRecycler()
        //播放动画
        startImageRotation(iv_play_bg_rotate)

        // The extra must be present and be a ConferenceHisData; a missing or differently typed
        // extra throws here.
        conferenceHis =
            intent.getSerializableExtra("TimeLineData") as ConferenceHisData
        Logger.d("timeLineRecoverAllData:$conferenceHis")
        // The appointment JSON is parsed only for meetingNum, which loadConference and the audio
        // file path in loadRecordAudio depend on.
        val appointmentPeopleData =
            Gson().fromJson(conferenceHis.AppointmentData, AppointmentPeopleData::class.java)
        meetingNum = appointmentPeopleData.meetingNum
        minutesViewModel.loadConferenceHis(conferenceHis)
        // Labels span from the start time to the break-off time, a range in milliseconds.
        fcl_conference_his.initTimeLabels(
            conferenceHis.conferenceStartTime,
            conferenceHis.conferenceBreakOffTime - conferenceHis.conferenceStartTime
        )
        tv_play_title.text = conferenceHis.title
        // Formats with the device's default locale and time zone.
        tv_play_time.text =
            SimpleDateFormat("yyyy/MM/dd").format(Date(conferenceHis.conferenceStartTime))

        toolbar.setNavigationOnClickListener {
            finish()
        }

        tv_minute_tab_text.setOnClickListener {
            // Switching back to text re-shows the search box before sliding the lists.
            if (!searchVisible) {
                et_search.visibility = View.VISIBLE
                tv_search_cancel.visibility = View.VISIBLE
                changeTabStyle(true)
                switchTab()
            }
        }
        tv_minute_tab_image.setOnClickListener {

            // Switching to images hides the search box and drops any search highlight first, so no
            // stale match survives the tab change.
            if (searchVisible) {
                et_search.visibility = View.GONE
                tv_search_cancel.visibility = View.GONE
                clearSearch()
                changeTabStyle(false)
                switchTab()

            }
        }
        iv_minutes_start.setOnClickListener {//语音播放开始的点击事件
            minutesViewModel.togglePlay()

        }
        //播放界面打开收起
        iv_play_bg_rotate.setOnClickListener {
            if (allImages.isNotEmpty()) {
                showPlayLayout(!playPanelExpanded)
            }
        }
        iv_play_bg.setOnClickListener {
            if (allImages.isNotEmpty()) {
                showPlayLayout(!playPanelExpanded)
            }
        }
        // Checked means not playing, because observePlayer sets isChecked to the negation of
        // playing. Only a press by the user toggles playback; the isPressed check keeps the
        // observer's own setChecked calls from toggling again.
        cb_play.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                minutesViewModel.togglePlay()
            }
            Logger.d("cb_play:$isChecked,${buttonView.isPressed}")
            // The disc rotation follows the box. It pauses when checked, resumes if it was started
            // before, and starts the first time otherwise.
            if (isChecked) {
                rotateAnimator?.pause()
            } else {
                if (rotateAnimator?.isStarted == true) {
                    rotateAnimator?.resume()
                } else {
                    rotateAnimator?.start()
                }
            }
        }
        v_pb_play.setOnClickListener {
            Logger.d("v_pb_play")
        }
        pb_play.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.d("onProgressChanged:" + progress)
                // The bar runs in thousandths of the audio. Example: duration 600000 ms and
                // progress 250 give 150000 ms, shown as "02:30" (150000/1000/60 = 2, 150 % 60 =
                // 30). The label updates only for user drags and only once a duration is known.
                if (fromUser && duration != 0L)
                    tv_play_time_start.text =
                        TimeFormatUtils.padZero(
                            2,
                            (duration * progress * 0.001 / 1000 / 60).toInt()
                        ) + ":" + TimeFormatUtils.padZero(
                            2,
                            (duration * progress * 0.001 / 1000 % 60).toInt()
                        )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.d("onStopTrackingTouch:" + seekBar?.progress)
                seekBar?.apply {
                    // Seeks only on release, using progress / 1000 as the ratio, so dragging does
                    // not seek on every step.
                    minutesViewModel.seekToRatio(progress * 0.001)
                }
            }
        })
        iv_play_reverse.setOnClickListener {
            // Steps 15 s by turning position ± 15000 into a ratio. Example: position 60000 and
            // duration 600000 give 45000/600000 = 0.075 for the back button.
            minutesViewModel.seekToRatio((position - 15000).toDouble() / duration)

        }
        iv_play_speed.setOnClickListener {
            minutesViewModel.seekToRatio((position + 15000).toDouble() / duration)
        }
        // Posted so the timeline has been laid out and has a width. Moving to half the width puts
        // translationX at w/2, which the ACTION_UP mapping turns into ratio 0, the start of the
        // meeting.
        tlc_conference_his.post {
            timeLineWidth = tlc_conference_his.width
            animateTimeLineTo(timeLineWidth / 2f)

        }
        /**
         * 时间线的拖动
         */
        tlc_conference_his.setOnTouchListener { _, motionEvent ->
            handleTimeLineTouch(motionEvent)
            // Consumes every event so that the timeline itself never gets the touch sequence.
            true
        }


        rlv_minutes_flag.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    scrollToFlagPending = true
                }
                MotionEvent.ACTION_MOVE -> {
                    scrollToFlagPending = true
                }
            }
            // Only marks the drag as a user action. Returning false lets the RecyclerView still
            // scroll.
            false
        }
        //flag的recyclerView控制
        rlv_minutes_flag.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                onFlagScrollStateChanged(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the user drags the carousel, each scroll callback nudges both content
                // lists 3 px and the timeline 0.5 px in the direction of dy. The step is fixed per
                // callback, not proportional to dy.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val translationX = fcl_conference_his.translationX
                    if (dy > 0) {
                        rlv_minutes_text.scrollBy(0, 3)
                        rlv_minutes_img.scrollBy(0, 3)
                        timeLineTranslationNoAnimator(0.5f + translationX)
                    } else {
                        rlv_minutes_text.scrollBy(0, -3)
                        rlv_minutes_img.scrollBy(0, -3)
                        timeLineTranslationNoAnimator(translationX - 0.5f)
                    }
                }
            }
        })
        rlv_minutes_text.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val status = recyclerView.scrollState
                val offset = recyclerView.computeVerticalScrollOffset()
                val range = recyclerView.computeVerticalScrollRange()
                val extent = recyclerView.computeVerticalScrollExtent()
                val bias: Double = 1.0 * offset / (range - extent)
                Logger.d("offset:$offset,range:$range,extent:$extent,bias:$bias,tranX${timeLineWidth * bias},$status")
            }
        })
        rlv_img_new.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                // Shows the g_image group during a touch and hides it 1.5 s after the finger lifts
                // or the touch is cancelled.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    g_image.visibility = View.VISIBLE
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mainScope.launch {
                        delay(1500)
                        g_image.visibility = View.GONE
                    }
                }
            }
            false
        }
        rlv_img_new.addOnScrollListener(object : RecyclerView.OnScrollListener() {//实时显示图片的时间
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Reads the item one after the first visible row; for example, first visible 3
                    // reads loadedImages[4]. The size check skips the read when that index is past
                    // the loaded items, and any other exception is caught and printed.
                    val firstPosition =
                        (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition() + 1
                    if (firstPosition < loadedImages.size) {
                        val startTime =
                            SimpleDateFormat("HH:mm:ss").format(Date(loadedImages[firstPosition].startTime.toLong()))
                        // Remembered so that tapping the time label or the icon seeks the audio to
                        // this image.
                        imagePlayTime = loadedImages[firstPosition].startTime.toLong()
                        tv_image_play.text = startTime
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        iv_minutes_flag_tools.setOnClickListener {
            toggleFlagTools()

        }
        tv_image_play.setOnClickListener {
            if (imagePlayTime != 0L) {
                minutesViewModel.seekToTime(imagePlayTime)
            }
        }
        iv_image_play.setOnClickListener {
            if (imagePlayTime != 0L) {
                minutesViewModel.seekToTime(imagePlayTime)
            }
        }
        et_search.apply {
            // Gaining focus switches to the active hint and background and slides the cancel
            // button in. Losing focus restores the idle look only when the box is empty, so a
            // typed query keeps the active styling.
            setOnFocusChangeListener { _, hasFocus ->
                Logger.d("setOnFocusChangeListener,$hasFocus")
                if (hasFocus) {
                    hint = "在文档中查找"
                    background = resources.getDrawable(R.drawable.bg_search_in_selected)
                    showSearchCancel(hasFocus)
                } else {
                    //输入框为空时
                    if (et_search.text.isNullOrEmpty()) {
                        hint = "搜索"
                        background = resources.getDrawable(R.drawable.bg_search_in)
                        hideKeyboard(tv_search_cancel)
                    }
                }
            }
            // Runs the search on the IME search action and slides the cancel button out. Returning
            // false does not mark the action as handled.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v)
                    textSelectInItem(v.text.toString())
                    showSearchCancel(false)
                }
                false
            }
        }
        tv_search_cancel.setOnClickListener {
            clearSearch()
            showSearchCancel(false)
        }
        iv_search_tools_left.setOnClickListener {
            switchSearchResult(false)
        }
        iv_search_tools_right.setOnClickListener {
            switchSearchResult(true)
        }
        // The two check boxes act as a pair with exactly one checked. Each sets isShowFlag on
        // every image item, and the same objects sit in loadedRecoverImages, so the adapter
        // refresh redraws them all.
        cb_minute_tab_image_all.setOnClickListener {
            cb_minute_tab_image_all.isChecked = true
            cb_minute_tab_image_flag.isChecked = false
            allRecoverImages.forEach { iit ->
                iit.isShowFlag = false
            }
            recoverImageAdapter.notifyDataSetChanged()

        }
        cb_minute_tab_image_flag.setOnClickListener {
            cb_minute_tab_image_flag.isChecked = true
            cb_minute_tab_image_all.isChecked = false
            allRecoverImages.forEach { iit ->
                iit.isShowFlag = true
            }
            recoverImageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The order matters. restoreTimeLineData fills flagRecoverList before observeRecordImages
     * schedules findFlagInImage with it, and loadRecordAudio needs the meetingNum read in
     * initView.
     */
    override fun initData() {
        minutesViewModel.loadConference(meetingNum)
        restoreTimeLineData()
        observeRecordTexts()
        observeRecordImages()
        observePlayer()
        loadRecordAudio()
    }

    /**
     * The first emission, found by allRecoverImages still being empty, only stores the images,
     * sets the count label and asks the view model to find flags 1.2 s later. Later emissions
     * rebuild both image lists from scratch and restart paging.
     */
    fun observeRecordImages() {
        minutesViewModel.initRecoverImage()
        minutesViewModel.recordImageLiveData.observe(this, Observer {
            if (allRecoverImages.isEmpty()) {
                allRecoverImages.addAll(it)
                cb_minute_tab_image_all.text =
                    "${getString(R.string.minutes_tab_image_all)}(${it.size})"
                Handler().postDelayed({
                    minutesViewModel.findFlagInImage(flagRecoverList)
                }, 1200)
            } else {
                allRecoverImages.clear()
                loadedRecoverImages.clear()
                allRecoverImages.addAll(it)
                allImages.clear()
                loadedImages.clear()
                allImages.addAll(it)
                imageCurrentPage = 1
                recoverImagePage = 1

                // Example with 45 images: 20 are shown now. The first load-more adds indices 20–39
                // and keeps loading open. The second adds 40–44 and ends, because 45 < 60.
                if (allImages.size > pageSize) {
                    loadedImages.addAll(allImages.subList(0, pageSize))
                    imageAdapter.loadMoreComplete()
                    loadMoreImages()
                } else {
                    // At most one page, so everything is shown and load-more is closed. allImages
                    // and allRecoverImages hold the same items in this branch.
                    loadedImages.addAll(allRecoverImages)
                    imageAdapter.loadMoreEnd()
                }
                if (allRecoverImages.size > pageSize) {
                    loadedRecoverImages.addAll(allRecoverImages.subList(0, pageSize))
                    recoverImageAdapter.loadMoreComplete()
                    loadMoreRecoverImages()
                } else {
                    loadedRecoverImages.addAll(allRecoverImages)
                    recoverImageAdapter.loadMoreEnd()
                }
            }
            // Runs after both branches, so the first emission also refreshes even though neither
            // loaded list changed.
            recoverImageAdapter.notifyDataSetChanged()
            imageAdapter.notifyDataSetChanged()

        })
    }


    /**
     * Bumps the page to 2 and registers a listener that appends the next slice of allImages from
     * loadedImages.size each time the adapter asks. A slice that fills the page keeps load-more
     * open and advances the page; a short slice closes it.
     */
    private fun loadMoreImages() {
        Logger.d("imageAdapterLoadMore,start:$imageCurrentPage,总的:${allImages.size},当前的：${loadedImages.size}")
        imageCurrentPage += 1
        imageAdapter.setOnLoadMoreListener {
            // The comparison uses the page count, not loadedImages.size. Example: 40 images at
            // page 2 take subList(20, 40), reach 40 >= 40 and stay open; the next call adds the
            // empty subList(40, 40) and ends.
            val subList = if (allImages.size > imageCurrentPage * pageSize) {
                allImages.subList(loadedImages.size, loadedImages.size + pageSize)
            } else {
                allImages.subList(loadedImages.size, allImages.size)
            }
            loadedImages.addAll(subList)
            if (loadedImages.size >= imageCurrentPage * pageSize) {
                imageAdapter.loadMoreComplete()
                imageCurrentPage += 1
            } else {
                imageAdapter.loadMoreEnd()
            }
        }


    }

    /**
     * Same paging scheme as loadMoreImages, applied to allRecoverImages and recoverImageAdapter
     * with its own recoverImagePage counter.
     */
    private fun loadMoreRecoverImages() {
        recoverImagePage += 1
        recoverImageAdapter.setOnLoadMoreListener {
            if (allRecoverImages.size > recoverImagePage * pageSize) {
                val subList =
                    allRecoverImages.subList(loadedRecoverImages.size, loadedRecoverImages.size + pageSize)
                loadedRecoverImages.addAll(subList)
            } else {
                val subList =
                    allRecoverImages.subList(loadedRecoverImages.size, allRecoverImages.size)
                loadedRecoverImages.addAll(subList)
            }
            if (loadedRecoverImages.size >= recoverImagePage * pageSize) {
                recoverImageAdapter.loadMoreComplete()
                recoverImagePage += 1
            } else {
                recoverImageAdapter.loadMoreEnd()
            }
        }
    }

    /**
     * Plays <cacheDir>/record/<meetingNum>/record_pcm/<conferenceStartTime>.wav, so the file name
     * depends on both values read in initView.
     */
    fun loadRecordAudio() {
        //加载语音数据
        val outputFile =
            "${cacheDir.absolutePath}${File.separator}record${File.separator}$meetingNum${File.separator}record_pcm${File.separator}${conferenceHis.conferenceStartTime}.wav"
        minutesViewModel.playRecordFile(outputFile)
    }

    /**
     * Every emission is appended to textList without clearing it. The playing placeholder
     * cl_playing is hidden as soon as any text exists.
     */
    fun observeRecordTexts() {
        //录音文字本地数据
        minutesViewModel.initRecoverText()
        minutesViewModel.recordTextLiveData.observe(this, Observer {
            Logger.d("getRecoverTextList:$it")
            textList.addAll(it)
            recoverTextAdapter.notifyDataSetChanged()
            flagTextList.addAll(textList.filter { textData ->
                textData.isFlag
            })
            if (textList.isNotEmpty()) {
                cl_playing.visibility = View.GONE
            }
        })
    }

    /**
     * Binds the view model's playback, progress, selection and preview streams to the widgets.
     */
    fun observePlayer() {
        minutesViewModel.playingLiveData.observe(this, Observer {
            // The box shows the opposite of playing, which keeps the cb_play listener's pause and
            // resume of the rotation in step with the real player.
            cb_play.isChecked = !it
            if (it) {
                iv_minutes_start.setImageDrawable(resources.getDrawable(R.drawable.ic_minutes_pause))
            } else {
                iv_minutes_start.setImageDrawable(resources.getDrawable(R.drawable.ic_minutes_play))
            }
        })

        minutesViewModel.playbackStateLiveData.observe(this, Observer {
            // State value 4 forces the paused look; the view model's state codes are passed
            // through unchanged.
            if (it == 4) {
                cb_play.isChecked = true
            }
        })
        // Each pair is (duration, position) in milliseconds. The first event also hides v_pb_play
        // and enables the play and skip controls.
        minutesViewModel.timeProgressLiveData.observe(this, Observer {
            duration = it.first
            position = it.second
            v_pb_play.visibility = View.GONE
            cb_play.isEnabled = true
            iv_play_reverse.isClickable = true
            iv_play_speed.isClickable = true

            Logger.d("getDurationTime:${it.first},${it.second}")
            // Prints mm:ss without wrapping at the hour. Example: 4500000 ms prints "75:00".
            tv_play_time_start.text = TimeFormatUtils.padZero(
                2,
                (it.second / 1000 / 60).toInt()
            ) +
                    ":" + TimeFormatUtils.padZero(2, (it.second / 1000 % 60).toInt())
            tv_play_time_end.text = TimeFormatUtils.padZero(
                2,
                (it.first / 1000 / 60).toInt()
            ) +
                    ":" + TimeFormatUtils.padZero(2, (it.first / 1000 % 60).toInt())
            // Per-mille progress. Example: position 150000 of 600000 gives 250, matching the
            // 0–1000 scale the seek listener reads back.
            pb_play.progress = (it.second.toDouble() / it.first.toDouble() * 1000.0).toInt()
            tv_minutes_time.text = TimeFormatUtils.padZero(
                2,
                (it.second / 1000 / 60).toInt()
            ) +
                    ":" + TimeFormatUtils.padZero(2, (it.second / 1000 % 60).toInt()) + "/" +
                    TimeFormatUtils.padZero(2, (it.first / 1000 / 60).toInt()) +
                    ":" + TimeFormatUtils.padZero(2, (it.first / 1000 % 60).toInt())
        })
        minutesViewModel.timerLiveData.observe(this, Observer {
            // Every timer tick asks the view model to record the timeline position.
            minutesViewModel.startTimeLineRecord()
        })
        minutesViewModel.textSelectLiveData.observe(this, Observer {
            Logger.d("获取当前的text的跳转位置:$it")
            rlv_minutes_text.smoothScrollToPosition(it)
        })
        minutesViewModel.imageSelectLiveData.observe(this, Observer {
            Logger.d("获取当前的image的跳转获取当前的text的跳转位置位置:$it")
            rlv_minutes_img.smoothScrollToPosition(it)
        })
        minutesViewModel.imagePreviewLiveData.observe(this, Observer {
            Logger.d("getCurrentImageClickListener:${it.first},${it.second}")
            // The index comes from it.first.second, and it.first.first is handed to start() as is.
            ImagePreview.getInstance()
                .setContext(this).setShowIndicator(true).setImageList(it.second).setIndex(it.first.second)
                .start(it.first.first)
        })
        minutesViewModel.flagPreviewLiveData.observe(this, Observer {
            // A tap on a flag toggles the tools only when that flag is the one centred in the
            // carousel.
            val currentPosition = carouselLayoutManager.getCurrentPosition()
            Logger.d("getCurrentFlagClickListener,currentPosition:$currentPosition,${it.first},${it.second}")
            if (currentPosition == it.first.second) {
                toggleFlagTools()
            }
        })
        minutesViewModel.flagCountLiveData.observe(this, Observer {
            cb_minute_tab_image_flag.text = getString(R.string.minutes_tab_image_flag) + "($it)"
        })

    }

    /**
     * One linear turn every 5 s, repeated without end. The cb_play listener decides when it runs.
     */
    private fun startImageRotation(iv: View) {
        Logger.d("imageRotation:${iv.width},${iv.height}")
        rotateAnimator = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f).apply {
            duration = 5000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
    }


    /**
     * 播放面板展开/收起的过渡动画
     */
    fun showPlayLayout(isShow: Boolean) {
        // Each call clones the current layouts, so the edits below are relative to whatever is on
        // screen. pb_play loses both its top and bottom anchors, then gets back exactly one: top
        // when expanding, bottom when collapsing.
        minutesConstraintSet.clone(cl_playing)
        headConstraintSet.clone(cl_head)
        bottomConstraintSet.clone(cl_bottom)


        minutesConstraintSet.clear(cl_head.id, ConstraintSet.TOP)
        bottomConstraintSet.clear(pb_play.id, ConstraintSet.TOP)

        bottomConstraintSet.clear(pb_play.id, ConstraintSet.BOTTOM)

        if (isShow) {//打开时，底部控制板显示，中间view隐藏
            rlv_minutes_flag.visibility = View.VISIBLE
            g_image.visibility = View.GONE
            // The flag tools are shown or hidden with the panel only while the flag carousel is
            // collapsed; an expanded carousel keeps its own visibility.
            if (!flagExpanded) {
                iv_minutes_flag_tools.visibility = View.VISIBLE
                iv_minutes_flag_icon.visibility = View.VISIBLE
            }
            minutesConstraintSet.connect(cl_head.id, ConstraintSet.TOP, cl_playing.id, ConstraintSet.TOP)
            minutesConstraintSet.setVerticalBias(v_line_play.id, 0.71f)
            minutesConstraintSet.setVisibility(g_image.id, View.GONE)

            headConstraintSet.setMargin(iv_play_bg.id, ConstraintSet.TOP, dpToPx(0))
            headConstraintSet.setAlpha(iv_play_bg.id, 0.75f)
            headConstraintSet.setAlpha(iv_play_bg_rotate.id, 0.5f)
            animateAlpha(rlv_img_new, 1.0f, 0.0f)
            headConstraintSet.setMargin(iv_play_bg.id, ConstraintSet.TOP, dpToPx(10))

            bottomConstraintSet.connect(pb_play.id, ConstraintSet.TOP, cl_bottom.id, ConstraintSet.TOP)
            playPanelExpanded = true
        } else {//关闭时中间view显示，底部控制板隐藏
            if (!flagExpanded) {
                iv_minutes_flag_tools.visibility = View.INVISIBLE
                iv_minutes_flag_icon.visibility = View.INVISIBLE
            }
            rlv_minutes_flag.visibility = View.INVISIBLE
            minutesConstraintSet.connect(cl_head.id, ConstraintSet.TOP, v_line_play_top.id, ConstraintSet.BOTTOM)
            minutesConstraintSet.setVerticalBias(v_line_play.id, 0.78f)
            headConstraintSet.setMargin(iv_play_bg.id, ConstraintSet.TOP, dpToPx(60))
            headConstraintSet.setAlpha(iv_play_bg.id, 1.15f)
            headConstraintSet.setAlpha(iv_play_bg_rotate.id, 0.75f)
            animateAlpha(rlv_img_new, 0.0f, 1.0f)
            bottomConstraintSet.connect(pb_play.id, ConstraintSet.BOTTOM, cl_bottom.id, ConstraintSet.BOTTOM)


            playPanelExpanded = false
        }
        // beginDelayedTransition has to be called before the three applyTo calls, so that the
        // constraint changes animate over 300 ms instead of jumping.
        val transition = ChangeBounds()
        transition.setDuration(300)
        transition.setInterpolator(LinearInterpolator())
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                Logger.d("onEnd,iv_play_bg_rotate.width:${iv_play_bg_rotate.width}")
                // The rotating disc changes size during the bounds change, so its pivot is
                // re-centred at the start and end to keep the rotation about its middle.
                iv_play_bg_rotate.pivotX = iv_play_bg_rotate.width / 2.0f
                iv_play_bg_rotate.pivotY = iv_play_bg_rotate.height / 2.0f
                iv_play_bg_rotate.invalidate()
            }

            override fun onTransitionResume(transition: Transition) {
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            override fun onTransitionStart(transition: Transition) {
                Logger.d("onStart,iv_play_bg_rotate.width:${iv_play_bg_rotate.width}")
                iv_play_bg_rotate.pivotX = iv_play_bg_rotate.width / 2.0f
                iv_play_bg_rotate.pivotY = iv_play_bg_rotate.height / 2.0f
                iv_play_bg_rotate.invalidate()
            }
        })
        TransitionManager.beginDelayedTransition(cl_playing, transition)
        minutesConstraintSet.applyTo(cl_playing)
        headConstraintSet.applyTo(cl_head)
        bottomConstraintSet.applyTo(cl_bottom)
    }

    /**
     * 搜索取消按钮的显示与隐藏动画，时长300ms
     */
    fun showSearchCancel(isShow: Boolean) {
        // Showing the cancel button anchors it between the search box and the parent's end and
        // removes the box's end margin. Hiding it anchors its start to the parent's end, pushing
        // it off to the right, and restores the 12 dp margin.
        minutesConstraintSet.clone(cl_minutes)
        minutesConstraintSet.clear(tv_search_cancel.id, ConstraintSet.START)
        minutesConstraintSet.clear(tv_search_cancel.id, ConstraintSet.END)
        if (isShow) {
            minutesConstraintSet.connect(
                tv_search_cancel.id,
                ConstraintSet.START, et_search.id, ConstraintSet.END
            )
            minutesConstraintSet.connect(tv_search_cancel.id, ConstraintSet.END, cl_minutes.id, ConstraintSet.END)
            minutesConstraintSet.setMargin(et_search.id, ConstraintSet.END, 0)
        } else {
            minutesConstraintSet.connect(tv_search_cancel.id, ConstraintSet.START, cl_minutes.id, ConstraintSet.END)
            minutesConstraintSet.setMargin(et_search.id, ConstraintSet.END, dpToPx(12))
        }

        animateLayoutChange(cl_minutes, 300L)
    }

    /**
     * 文字列表和图片列表的切换动画
     */
    fun switchTab() {
        // Reads searchVisible before flipping it. Leaving the text tab anchors the image list to
        // the parent's start and slides the text list left by its own width; returning anchors the
        // image list's start to the parent's end and slides the text back to 0.
        minutesConstraintSet.clone(cl_minutes)
        minutesConstraintSet.clear(rlv_minutes_img.id, ConstraintSet.START)
        if (searchVisible) {
            minutesConstraintSet.setVisibility(cb_minute_tab_image_all.id, View.VISIBLE)
            minutesConstraintSet.setVisibility(cb_minute_tab_image_flag.id, View.VISIBLE)
            minutesConstraintSet.connect(rlv_minutes_img.id, ConstraintSet.START, cl_minutes.id, ConstraintSet.START)
            ObjectAnimator.ofFloat(rlv_minutes_text, "translationX", -rlv_minutes_text.width.toFloat())
                .setDuration(300).start()
        } else {
            minutesConstraintSet.setVisibility(cb_minute_tab_image_all.id, View.GONE)
            minutesConstraintSet.setVisibility(cb_minute_tab_image_flag.id, View.GONE)
            minutesConstraintSet.connect(rlv_minutes_img.id, ConstraintSet.START, cl_minutes.id, ConstraintSet.END)
            ObjectAnimator.ofFloat(rlv_minutes_text, "translationX", 0f).setDuration(300).start()
        }
        animateLayoutChange(cl_minutes)
        searchVisible = !searchVisible
    }

    /**
     * 标记工具栏的展开与收起动画
     */
    fun toggleFlagTools() {
        // Needs at least one flag, since the background is chosen from the flagType of the centred
        // one.
        if (flagRecoverList.isEmpty()) return
        val currentPosition = carouselLayoutManager.getCurrentPosition()
        val flagType = flagRecoverList[currentPosition].flagType
        Logger.d("currentPosition:$currentPosition,flagType:$flagType")
        // The defaults describe collapsing: tools shrink from 0.85 to 0.7 and shift 25 dp, the
        // icon shifts 22 dp, and the list shrinks from 1 to 0.55. When collapsed, each is replaced
        // by the reverse, shifting back to 0.
        var toolsScaleY = PropertyValuesHolder.ofFloat("ScaleY", 0.85f, 0.7f)
        var toolsScaleX = PropertyValuesHolder.ofFloat("ScaleX", 0.85f, 0.7f)
        // ofObject with a single value animates from the view's current translationX to the
        // target, so repeated toggles never jump.
        var toolsShift = PropertyValuesHolder.ofObject("translationX", FloatEvaluator(), dpToPx(25f).toFloat())
        var iconShift = PropertyValuesHolder.ofObject("translationX", FloatEvaluator(), dpToPx(22f).toFloat())
        var flagListScaleY = PropertyValuesHolder.ofFloat("ScaleY", 1f, 0.55f)
        var flagListScaleX = PropertyValuesHolder.ofFloat("ScaleX", 1f, 0.55f)
        if (!flagExpanded) {
            toolsScaleY = PropertyValuesHolder.ofFloat("ScaleY", 0.7f, 0.85f)
            toolsScaleX = PropertyValuesHolder.ofFloat("ScaleX", 0.7f, 0.85f)
            toolsShift = PropertyValuesHolder.ofObject("translationX", FloatEvaluator(), 0)
            iconShift = PropertyValuesHolder.ofObject("translationX", FloatEvaluator(), 0)
            flagListScaleY = PropertyValuesHolder.ofFloat("ScaleY", 0.55f, 1f)
            flagListScaleX = PropertyValuesHolder.ofFloat("ScaleX", 0.55f, 1f)
        }
        val animator =
            ObjectAnimator.ofPropertyValuesHolder(iv_minutes_flag_tools, toolsScaleX, toolsScaleY, toolsShift)
        ObjectAnimator.ofPropertyValuesHolder(rlv_minutes_flag, flagListScaleY, flagListScaleX)
            .setDuration(300).start()
        ObjectAnimator.ofPropertyValuesHolder(iv_minutes_flag_icon, flagListScaleY, flagListScaleX, iconShift)
            .setDuration(300).start()

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Fires 300 ms later, after flagExpanded has been flipped at the end of this method,
            // so it tests the new state.
            override fun onAnimationEnd(animation: Animator) {
                if (!flagExpanded) {
                    showFlagToolsBackground(flagType, !flagExpanded)// 背景
                } else {
                    iv_minutes_flag_tools.visibility = View.INVISIBLE
                    iv_minutes_flag_icon.visibility = View.INVISIBLE
                }
                v_minutes_flag_bg.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
            }

            // Both branches set the same background from the current flagExpanded; the expanded
            // branch also makes the tools and icon visible.
            override fun onAnimationStart(animation: Animator) {
                if (!flagExpanded) {
                    showFlagToolsBackground(flagType, flagExpanded)// 背景
                } else {
                    showFlagToolsBackground(flagType, flagExpanded)// 背景
                    iv_minutes_flag_tools.visibility = View.VISIBLE
                    iv_minutes_flag_icon.visibility = View.VISIBLE
                }
                v_minutes_flag_bg.visibility = View.VISIBLE

            }
        })
        animator.setDuration(300).start()
        minutesConstraintSet.clone(cl_minutes)
        minutesConstraintSet.clear(rlv_minutes_flag.id, ConstraintSet.START)
        minutesConstraintSet.clear(rlv_minutes_flag.id, ConstraintSet.END)
        // Uses the state before the flip. Collapsing pushes the carousel past the parent's end and
        // clears the transcript's flag highlights; expanding pins its end to the parent's end.
        if (flagExpanded) {
            minutesConstraintSet.connect(rlv_minutes_flag.id, ConstraintSet.START, cl_minutes.id, ConstraintSet.END)
            textList.forEach {
                it.isFlagSelect = false
            }
            recoverTextAdapter.notifyDataSetChanged()
        } else {
            minutesConstraintSet.connect(rlv_minutes_flag.id, ConstraintSet.END, cl_minutes.id, ConstraintSet.END)
        }
        animateLayoutChange(cl_minutes, 200L)
        flagExpanded = !flagExpanded

    }

    /**
     * The transition root is always cl_minutes and minutesConstraintSet is applied to the given
     * view. Callers must clone the set from that same view first, and every caller here passes
     * cl_minutes.
     */
    fun animateLayoutChange(view: ConstraintLayout, duration: Long = 250L) {
        val transition = ChangeBounds()
        transition.setDuration(duration)
        transition.setInterpolator(LinearInterpolator())
        TransitionManager.beginDelayedTransition(cl_minutes, transition)
        minutesConstraintSet.applyTo(view)

    }

    /**
     * 根据标记类型切换标记按钮的背景
     */
    fun showFlagToolsBackground(firstFlagType: Int, isShowFlag: Boolean) {
        // isShowFlag true gives the full-size background and a type icon for types 0–8; other
        // values leave both unchanged. False gives the small background, with one per type for 4–8
        // and the normal small background for everything else, and leaves the icon as it is.
        Logger.d("showFlagToolsBackground，firstFlagType:$firstFlagType")
        if (isShowFlag) {
            when (firstFlagType) {
                0 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_normal)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_normal))
                }
                1 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_normal)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_question))
                }
                2 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_normal)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_decision))
                }
                3 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_normal)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_task))
                }
                4 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_type4)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_normal))
                }
                5 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_type5)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_normal))
                }
                6 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_type6)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_normal))
                }
                7 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_type7)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_normal))
                }
                8 -> {
                    iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_type8)
                    iv_minutes_flag_icon.setImageDrawable(resources.getDrawable(R.drawable.ic_record_flag_normal))
                }
            }

        } else {
            when (firstFlagType) {
                4 -> iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_small_type4)
                5 -> iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_small_type5)
                6 -> iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_small_type6)
                7 -> iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_small_type7)
                8 -> iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_small_type8)
                else -> iv_minutes_flag_tools.background = resources.getDrawable(R.drawable.bg_flag_tools_small_normal)
            }
        }
    }


    //切换文字/图片标签的样式
    fun changeTabStyle(isText: Boolean) {
        // Colours and top icons of the two tabs are set as a pair, so exactly one looks selected.
        if (isText) {
            tv_minute_tab_text.textColor = resources.getColor(R.color.appMainColor)
            tv_minute_tab_text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.drawable.ic_tab_minutes_text_selected),
                null,
                null
            )
            tv_minute_tab_image.textColor = resources.getColor(R.color.minutes_tab_text_normal)
            tv_minute_tab_image.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.drawable.ic_tab_minutes_image_normal),
                null,
                null
            )
        } else {
            tv_minute_tab_text.textColor = resources.getColor(R.color.minutes_tab_text_normal)
            tv_minute_tab_text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.drawable.ic_tab_minutes_text_normal),
                null,
                null
            )

            tv_minute_tab_image.textColor = resources.getColor(R.color.appMainColor)
            tv_minute_tab_image.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.drawable.ic_tab_minutes_image_selected),
                null,
                null
            )
        }
    }

    /**
     * 文字列表的搜索高亮，跳转到该项。
     */
    fun textSelectInItem(text: String) {
        // An empty query returns early and leaves the previous highlights in place.
        if (text.isEmpty()) return
        Logger.d("textSelectInItem:${text}")
        var searchIndex = 0
        mainScope
        // Clears all earlier search marks first, so only the new query's matches are flagged.
        for (index in textList) {
            index.isSelectText = ""
            index.isSearchSelect = false
            index.isSearchCurrentSelect = false
        }
        var countItem = 0
        var scrollSelectOnce = true
        textList.forEachIndexed { index, recordTextData ->
            if (recordTextData.contentChinese.contains(text)) {
                recordTextData.isSelectText = text
                recordTextData.isSearchSelect = true
                if (scrollSelectOnce) {
                    searchIndex = index //滚动位置
                    recordTextData.isSearchCurrentSelect = true
                }
                countItem++
                scrollSelectOnce = false
            }
        }
        if (countItem > 0) {
            // The counter text is the only record of the current match; switchSearchResult parses
            // it back.
            tv_search_tools_index.text = "1/$countItem"
            g_search_tools.visibility = View.VISIBLE
        } else {
            // With no match, searchIndex stays 0, so the list still scrolls to the top.
            showToast("没有找到匹配的信息")
            tv_search_tools_index.text = ""
            g_search_tools.visibility = View.GONE
        }

        recoverTextAdapter.notifyDataSetChanged()
        // Scrolls 150 ms after the adapter refresh was requested rather than at the same moment.
        Handler().postDelayed({
            rlv_minutes_text.smoothScrollToPosition(searchIndex)
        }, 150)
    }

    /**
     * 搜索结果的上一个/下一个
     */
    fun switchSearchResult(isPlus: Boolean) {
        try {
            mainScope
            // Parses "k/N" from the counter and wraps around. Example: "3/3" going forward gives
            // 1, and "1/3" going back gives 3. An empty or malformed counter does nothing, and
            // parse errors are caught.
            val index = tv_search_tools_index.text.toString()
            if (index.isNotEmpty()) {
                val s = index.split("/")
                Logger.d("text:$index,s:$s")
                if (s.size > 1) {
                    val search = s[0]
                    var next = search.toInt() + 1
                    if (!isPlus) {
                        next = search.toInt() - 1
                    }
                    if (next == 0) next = s[1].toInt()
                    if (next > s[1].toInt()) next = 1
                    textList.find {
                        it.isSearchCurrentSelect
                    }?.isSearchCurrentSelect = false

                    Logger.d("next:${next}")
                    var searchIndex = 1
                    // Walks the matches in list order, numbering them from 1, and marks and
                    // scrolls to the one numbered next.
                    textList.forEachIndexed { index, recordTextData ->
                        if (recordTextData.isSearchSelect) {
                            if (next == searchIndex) {
                                recordTextData.isSearchCurrentSelect = true
                                rlv_minutes_text.smoothScrollToPosition(index)
                            }
                            searchIndex++

                        }
                    }
                    runOnUiThread {
                        recoverTextAdapter.notifyDataSetChanged()
                        tv_search_tools_index.text = "${next}/${s[1]}"
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 带动画地平移时间线，超出一半宽度时停在边界
     */
    private fun animateTimeLineTo(tranX: Float, duration: Long = 400L) {
        Logger.d("ttttimeLineTranslation:${tranX}")
        // The clamp is decided once from the target, not per frame. Example with width 800: a
        // target of 300 animates both views there, while a target of 500 sets both to 400 on every
        // frame.
        val startL = timeLineWidth / 2f
        val value = tlc_conference_his.translationX
        Logger.d("translationX:${value},tranX:${tranX}")
        val tanXAnimator = ValueAnimator.ofFloat(value, tranX).apply {
            this.duration = duration
            addUpdateListener {
                val translation = it.animatedValue as Float
                if (abs(tranX) <= startL) {
                    runOnUiThread {
                        // The label layer fcl_conference_his always gets the same translation as
                        // the timeline, so the two stay aligned.
                        tlc_conference_his.translationX = translation
                        fcl_conference_his.translationX = translation
                    }
                } else if (tranX < 0) {
                    tlc_conference_his.translationX = -startL
                    fcl_conference_his.translationX = -startL
                } else {
                    tlc_conference_his.translationX = startL
                    fcl_conference_his.translationX = startL
                }
            }
        }
        tanXAnimator.start()
    }

    fun timeLineTranslationNoAnimator(tranX: Float) {
        Logger.d("timeLineTranslationNoAnimator:${tranX}")
        // Same clamp as animateTimeLineTo but applied at once. The strict < sends exactly ±half
        // width to the branches that set that same value.
        if (Math.abs(tranX) < timeLineWidth / 2f) {
            runOnUiThread {
                tlc_conference_his.translationX = tranX
                fcl_conference_his.translationX = tranX
            }
        } else if (tranX < 0) {
            tlc_conference_his.translationX = -timeLineWidth / 2f
            fcl_conference_his.translationX = -timeLineWidth / 2f
        } else {
            tlc_conference_his.translationX = timeLineWidth / 2f
            fcl_conference_his.translationX = timeLineWidth / 2f
        }
    }

    fun hideKeyboard(v: View) {
        val im = v.context
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * 时间线的拖动，抬起时按位置跳转播放进度
     */
    private fun handleTimeLineTouch(motionEvent: MotionEvent) {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                if (timeLineWidth != -1) {
                    //按下处的x位置
                    touchDownX = motionEvent.rawX
                    touchDownTranslationX = tlc_conference_his.translationX
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (timeLineWidth != -1) {
                    val nowX = motionEvent.rawX
                    val moveX = nowX - touchDownX
                    // New translation = start translation + finger delta. Example: start 100 and a
                    // 50 px drag left give 50.
                    val tranX = moveX + touchDownTranslationX
                    Logger.d("ACTION_MOVE,nowX:$nowX,rawx:$touchDownX,moveX:$moveX,tranX:$tranX,tlcWidth:$timeLineWidth")
                    timeLineTranslationNoAnimator(tranX)
                }
            }
            // Unlike down and move, this runs even while timeLineWidth is still -1.
            MotionEvent.ACTION_UP -> {
                val translationX = tlc_conference_his.translationX
                // Both branches equal 0.5 - translationX / width. Example with width 800:
                // translationX 400 gives 0, 200 gives 0.25, 0 gives 0.5 and -400 gives 1.
                val percentage: Double = if (translationX >= 0) {
                    (timeLineWidth / 2f.toDouble() - translationX) / timeLineWidth
                } else {
                    0.5 + abs(translationX).toDouble() / timeLineWidth
                }
                Logger.d("ACTION_UP,$translationX,$percentage")
                minutesViewModel.seekToRatio(percentage)
                // The same ratio turned into an absolute time, so the flag carousel can be matched
                // against addFlagTime.
                val currentTime =
                    conferenceHis.conferenceStartTime + ((conferenceHis.conferenceDurationTime * percentage).toLong())
                Logger.d("ACTION_UP,currentTime:$currentTime")

                recordFlags.forEach {
                    it.isShow = false
                }
                val scrollPending = Ref.BooleanRef()
                scrollPending.element = true
                //滚动到当前时间之后的第一个flag
                scrollFlagListToTime(this@MinutesOfMeetingActivity, currentTime, scrollPending)
            }
            else -> {

            }
        }
    }

    /**
     * Smooth-scrolls the carousel to the first flag whose addFlagTime is later than currentTime.
     * Nothing moves if no flag is later. The scroll does not set scrollToFlagPending, so reaching
     * idle only re-centres the flag and does not seek again.
     */
    private fun scrollFlagListToTime(
        activity: MinutesOfMeetingActivity,
        currentTime: Long,
        scrollPending: Ref.BooleanRef
    ) {
        for ((index, flag) in activity.flagRecoverList.withIndex()) {
            if (currentTime < flag.addFlagTime && scrollPending.element) {
                scrollPending.element = false
                activity.carouselLayoutManager.smoothScrollToPosition(
                    activity.rlv_minutes_flag,
                    RecyclerView.State(),
                    index
                )
                break
            }
        }
    }


    private fun animateAlpha(view: View, fromAlpha: Float, toAlpha: Float) {
        Logger.d("alphaAnimation:$fromAlpha,$toAlpha")
        // Each frame also re-centres the rotating disc's pivot. A fade-in from 0 makes the view
        // visible on its first frame; a fade-out from 1 makes it INVISIBLE when the value reaches
        // 0.
        val alphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha).apply {
            duration = 300
            addUpdateListener {
                iv_play_bg_rotate.pivotX = iv_play_bg_rotate.width / 2.0f
                iv_play_bg_rotate.pivotY = iv_play_bg_rotate.height / 2.0f
                iv_play_bg_rotate.invalidate()
                val alpha = it.animatedValue as Float
                if (fromAlpha == 0f && alpha == 0f) view.visibility = View.VISIBLE
                if (fromAlpha == 1f && alpha == 0f) view.visibility = View.INVISIBLE
                view.alpha = alpha
            }
        }
        alphaAnimator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is released with the activity.
        minutesViewModel.releasePlayer()
    }

    private fun restoreTimeLineData() {
        // Parses the timeline and flag arrays from their JSON strings into the shared lists that
        // timeLineScroll, scrollFlagListToTime and the carousel read.
        timeLineRecoverList.addAll(
            Gson()
                .fromJson<List<TimeLineRecoverData>>(
                    conferenceHis.timeLineList,
                    object : TypeToken<List<TimeLineRecoverData?>?>() {}.type
                )
        )
        flagRecoverList.addAll(
            Gson()
                .fromJson<List<FlagRecoverData>>(
                    conferenceHis.flagList,
                    object : TypeToken<List<FlagRecoverData?>?>() {}.type
                )
        )
        //恢复时间轴的所有数据
        Logger.d("timeLineList:$timeLineRecoverList")
        timeLineRecoverList.forEachIndexed { index, timeLineRecoverData ->
            if (index <= timeLineRecoverList.size - 1) {
                Logger.d("~~timeLineRecoverData,$index")
                // Only segments with positive progress are drawn on the timeline.
                if (timeLineRecoverData.progress > 0)
                    tlc_conference_his.addTimeLine(timeLineRecoverData, false)
            }
        }
        //恢复所有flag
        Logger.d("flagRecoverData:${flagRecoverList.size}")
        // Needs at least one timeline entry, since last() throws on an empty list. A last weight
        // of 0 gives biasScale 1 and leaves biases as they are. Example: weight 0.2 gives 0.8, so
        // a stored bias of 0.4 is drawn at 0.5.
        var biasScale = 1.0 - timeLineRecoverList.last().weight
        Logger.d("mend:$biasScale")
        if (biasScale == 0.0) biasScale = 1.0
        // Adds one carousel entry and one timeline flag per record, pausing 30 ms between them.
        // The first entry is created with its second argument true. Afterwards the flag group is
        // shown and the first flag's full-size background applied.
        mainScope.launch {
            flagRecoverList.forEachIndexed { index, flagRecoverData ->
                recordFlags.add(RecordFlagData(flagRecoverData.flagType, index == 0))
                fcl_conference_his.addFlag(
                    flagRecoverData.flagType,
                    (flagRecoverData.bias / biasScale),
                    flagRecoverData.markFlagWidth,
                    flagRecoverData.durationTime,
                    flagRecoverData.addFlagTime
                )
                delay(30)
            }
            if (recordFlags.isNotEmpty()) {
                g_flag.visibility = View.VISIBLE
                recordFlags.first().isShow = true
                showFlagToolsBackground(recordFlags.first().flagType, true)
            }
        }
        recoverFlagAdapter.notifyDataSetChanged()
    }

    private fun setupFlagRecycler() {
        // The snap helper keeps one item centred, and the index of that item is what
        // getCurrentPosition returns.
        carouselLayoutManager.setInfinite(false)
        rlv_minutes_flag.layoutManager = carouselLayoutManager
        rlv_minutes_flag.adapter = recoverFlagAdapter
        CarouselSnapHelper().attachToRecyclerView(rlv_minutes_flag)

    }

    private fun onFlagScrollStateChanged(newState: Int) {
        Logger.d("scrollRecyclerViewListener:$newState,$scrollToFlagPending")
        when (newState) {
            // On settling, the centred flag is marked and redrawn. If the user started the scroll,
            // the transcript, images, audio and timeline all jump to that flag's addFlagTime. This
            // relies on recordFlags and flagRecoverList sharing indices.
            RecyclerView.SCROLL_STATE_IDLE -> {
                //静止时显示当前标签
                val currentPosition = carouselLayoutManager.getCurrentPosition()
                val recordFlagData = recordFlags[currentPosition]
                recordFlagData.isShow = true
                recoverFlagAdapter.notifyDataSetChanged()
                Logger.d("currentPosition:$currentPosition")
                if (iv_minutes_flag_tools.visibility == View.VISIBLE) {
                    showFlagToolsBackground(recordFlagData.flagType, true)
                }
                if (scrollToFlagPending) {
                    val currentFlagData = flagRecoverList[currentPosition]
                    val addFlagTime = currentFlagData.addFlagTime
                    minutesViewModel.textTimeGotoSelect(addFlagTime)
                    minutesViewModel.imageTimeGotoSelect(addFlagTime)
                    minutesViewModel.seekToTime(addFlagTime)
                    timeLineScroll(currentFlagData)
                    highlightFlagTexts(currentPosition, addFlagTime)
                    scrollToFlagPending = false
                }

            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                //拖动时取消选中
                recordFlags.forEach {
                    it.isShow = false
                }
                recoverFlagAdapter.notifyDataSetChanged()
                textList.forEach {
                    it.isFlagSelect = false
                }
                recoverTextAdapter.notifyDataSetChanged()
            }
        }
    }

    //flag标记切换时重新定位flag文本
    private fun highlightFlagTexts(currentPosition: Int, addFlagTime: Long) {
        // Runs only when there are flagged texts and the position is below their count. It marks
        // every flagged text whose startTime lies within ±3000 ms of addFlagTime. Example:
        // addFlagTime 62000 marks a text starting at 60000 but not one at 66000. Earlier marks are
        // left for the next drag to clear.
        mainScope
        val flagList = textList.filter {
            it.isFlag
        }
        Logger.d("currentPosition:$currentPosition,flagList:${flagList.size}")
        if (flagList.isNotEmpty() && currentPosition < flagList.size) {
            flagList.forEach { recordTextData ->
                if (addFlagTime >= recordTextData.startTime.toLong() - 3000 && addFlagTime <= recordTextData.startTime.toLong() + 3000) {//在允许的误差内定位
                    textList.find {
                        it.startTime == recordTextData.startTime
                    }?.apply {
                        isFlagSelect = true
                    }
                }
            }
        }
        recoverTextAdapter.notifyDataSetChanged()
    }

    private fun clearSearch() {
        Logger.d("搜索取消的点击")
        // Focusing and then unfocusing the now empty box fires the focus listener, which restores
        // the idle hint and background and hides the keyboard.
        et_search.setText("")
        et_search.requestFocus()
        et_search.clearFocus()
        textList.forEach {
            it.isSelectText = ""
            it.isSearchSelect = false
            it.isSearchCurrentSelect = false
        }
        tv_search_tools_index.text = ""
        g_search_tools.visibility = View.GONE
        runOnUiThread {
            recoverTextAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 按标记的添加时间在会议时长中的比例，将时间线滚动到该标记
     */
    fun timeLineScroll(currentFlagData: FlagRecoverData) {
        var biasScale = 1.0 - timeLineRecoverList.last().weight
        if (biasScale == 0.0) biasScale = 1.0
        // This is the inverse of the ACTION_UP mapping in handleTimeLineTouch. Example: start 0,
        // flag at 300000, duration 600000 gives 0.5, and with biasScale 0.8 that becomes 0.625. With
        // width 800, tranX is 500, so the target is -(500-400) = -100. ACTION_UP maps -100 back to
        // 0.5+100/800 = 0.625.
        val bias =
            ((currentFlagData.addFlagTime - conferenceHis.conferenceStartTime).toDouble() /
                    conferenceHis.conferenceDurationTime) / biasScale
        // Both branches yield width * 0.5 - tranX. A bias above 1 gives a target beyond -width/2,
        // which animateTimeLineTo clamps to the left edge.
        val tranX = timeLineWidth * bias
        Logger.d("timeLineScroll,mend:$biasScale,bias$bias,tranX:$tranX")
        if (bias <= 0.5) {
            animateTimeLineTo((abs(timeLineWidth * 0.5 - tranX)).toFloat())
        } else {
            animateTimeLineTo((-(tranX - timeLineWidth * 0.5)).toFloat())
        }
    }

}

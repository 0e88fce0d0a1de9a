/*
 * Lets the user edit their display name and avatar, starting from values read from the local
 * key-value store. Picking an avatar opens the gallery, then a uCrop square crop written to a
 * cache file, then an upload through the view model. A successful upload's URL goes through
 * saveProfile into a profile update. A successful update writes the name and avatar back to the
 * store. The fields avatarUrl and pendingName carry values between these asynchronous steps, and
 * both LiveData observers must be registered before any request is made.
 */
package com.valvotra.conferencephone.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import logging.util.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.component.view.CircleImageView
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.utils.ImageFileUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.util.regex.Pattern
import org.jetbrains.anko.topPadding

class PersonalEditActivity : BaseActivity() {

    private var cropped = false
    /**
     * Koin creates this lazily, on first access from initView or initData.
     */
    private val viewModel: LoginViewModel by viewModel()
    private val requestCodePickImage = 1 //来自相册的图片
    private val requestCodeCaptureImage = 2 //来自相机拍摄的图片

    /**
     * A fixed file in the app cache, so each crop overwrites the previous output; it is resolved
     * when the activity object is constructed.
     */
    private val imageUri = Uri.fromFile(File(App.instance.cacheDir.absoluteFile, "tempAvatar.jpg"))

    /**
     * Empty until filled from the store or from an upload result; every profile update sends it,
     * so a name-only change keeps the current avatar.
     */
    private var avatarUrl = ""

    /**
     * The name sent with the most recent update request, captured before the asynchronous reply
     * arrives.
     */
    private var pendingName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_edit
    }

    override fun initData() {
        // Observers are attached first so no result from a later request can be missed.
        observeViewModel()
        Logger.log("T::class,${String::class},KV_LOGIN_NAME,${String::class.simpleName}")
        val name = defaultStore.decodeString("KV_LOGIN_NAME", "")
        Logger.log("T::class,${String::class},KV_LOGIN_AVATAR,${String::class.simpleName}")
        val avatar = defaultStore.decodeString("KV_LOGIN_AVATAR", "")
        Logger.log("T::class,${String::class},KV_LOGIN_PHONE,${String::class.simpleName}")
        val phone = defaultStore.decodeString("KV_LOGIN_PHONE", "")
        findViewById<AppCompatEditText>(R.id.et_personal_name).setText(name)
        findViewById<AppCompatTextView>(R.id.et_personal_phone).text = phone
        Logger.log("name:$name,avatar:$avatar,phone:$phone")
        // With no stored avatar the layout's own image stays in place.
        if (avatar.isNotEmpty()) {
            avatarUrl = avatar
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.placeholder(R.drawable.ic_default_avatar)
            options.error(R.drawable.ic_default_avatar)
            options.dontAnimate()
            val requestManager = Glide.with(findViewById<CircleImageView>(R.id.iv_mine_avatar).context)
            // thumbnail(0.1f) first shows a copy at a tenth of full size, then swaps in the full
            // image; the placeholder and error drawables cover loading and failure.
            requestManager.asDrawable()
                    .load(avatar)
                    .thumbnail(0.1f)
                    .apply(options)
                    .into(findViewById<CircleImageView>(R.id.iv_mine_avatar))
        }
        findViewById<AppCompatEditText>(R.id.et_personal_name).setOnEditorActionListener { v, actionId, event -> onNameEditorAction(v, actionId, event) }
        findViewById<CircleImageView>(R.id.iv_mine_avatar).setOnClickListener {
            pickImage()
        }
        findViewById<AppCompatTextView>(R.id.tv_name_edit).setOnClickListener {
            pickImage()
        }
        findViewById<AppCompatButton>(R.id.bt_personal_set).setOnClickListener {
            logout()
        }
    }

    /**
     * The status bar is made transparent, so the first content child is padded down by the status
     * bar height to keep it from drawing underneath.
     */
    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        contentView?.getChildAt(0)?.let {
            it.topPadding = statusBarHeight()
        }
        applyState(viewModel)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        //筛选出汉字、字母、数字
        val textFilter = InputFilter { source, start, end, dest, dstart, dend ->
            val pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$")
            // Each inserted chunk is checked as a whole, so one bad character rejects the entire
            // chunk: typing "abc" passes, but pasting "ab c" inserts nothing.
            if (pattern.matcher(source).find()) {
                source
            } else {
                ""
            }
        }
        //设置编辑框控件输入的最大字符数
        val lengthFilter = InputFilter.LengthFilter(16)
        // The text filter runs before the 16-character length cap, so the cap applies only to text
        // that has passed the character check.
        findViewById<AppCompatEditText>(R.id.et_personal_name).setFilters(arrayOf(textFilter, lengthFilter))
    }

    private fun observeViewModel() {
        viewModel.getAccountUpdateResult().observe(this) {
            handleProfileUpdateResult(it)
        }
        viewModel.getAvatarUploadResult().observe(this) {
            handleAvatarResult(it)
        }
    }

    /**
     * first is the success flag; second is a message that is shown whether the update succeeded or
     * failed.
     */
    private fun handleProfileUpdateResult(result: Pair<Boolean, String>) {
        Logger.log("getApiMsg,${result}")
        toast(result.second)
        if (result.first) {
            // Local values are written only after the server accepts the update. The name stored
            // is the one that was sent with the request; a screen recreated since then stores the
            // restored field.
            defaultStore.encode("KV_LOGIN_STATUS", true)
            // Falls back to the current field text when pendingName is empty, which happens when
            // no request has gone out from this instance.
            defaultStore.encode("KV_LOGIN_NAME", pendingName.ifEmpty { findViewById<AppCompatEditText>(R.id.et_personal_name).text.toString() })
            defaultStore.encode("KV_LOGIN_AVATAR", avatarUrl)
        }
    }

    /**
     * On success, second holds the new avatar URL, which saveProfile sends at once with the
     * current name; on failure, second is only shown as a message.
     */
    private fun handleAvatarResult(result: Pair<Boolean, String>) {
        Logger.log("getApiMsg,${result}")
        if (result.first) {
            avatarUrl = result.second
            saveProfile()
        } else {
            toast(result.second)
        }
    }

    /**
     * Returns false even after handling GO, so the default IME action processing still runs. The
     * trimmed name is used only for the emptiness check, so "  " is rejected here.
     */
    private fun onNameEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            hideKeyboard(v)
            val name = findViewById<AppCompatEditText>(R.id.et_personal_name).text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入您的姓名")
            } else {
                saveProfile()
            }
        }
        return false
    }

    /// 选择本地图片--------------------------------->>>>>>>>>>>>>>>>>>
    private fun pickImage() {
        // The image is chosen from the external MediaStore images collection; the result arrives
        // in onActivityResult under requestCodePickImage.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, requestCodePickImage)
    }

    /**
     * Shared by the name editor and the avatar upload path; an empty name stops the request,
     * including one that would have saved a newly uploaded avatar.
     */
    private fun saveProfile() {
        val name = findViewById<AppCompatEditText>(R.id.et_personal_name).text.toString()
        if (name.isEmpty()) {
            toast("请输入姓名")
            return
        }
        Logger.log("去设置了,$name")
        pendingName = name
        viewModel.accountUpdateApiRequest(avatarUrl, name)
    }

    fun hideKeyboard(view: View) {
        // Hiding the keyboard uses the window token of the view that triggered the action.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult:$requestCode,$resultCode")
        // Cancelled results are ignored on every path; a failed crop shows its error.
        if (resultCode == Activity.RESULT_OK || (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR)) {
            if (requestCode == requestCodePickImage) {
                //裁剪图片
                if (data?.data != null) {
                    // The crop screen can scale and rotate; its toolbar and status bar use the
                    // app's colours and the crop grid is hidden.
                    val cropOptions = UCrop.Options().apply {
                        setAllowedGestures(
                                UCropActivity.SCALE,
                                UCropActivity.ROTATE,
                                UCropActivity.ALL
                        )
                        setToolbarColor(ContextCompat.getColor(this@PersonalEditActivity, R.color.white))
                        setStatusBarColor(ContextCompat.getColor(this@PersonalEditActivity, R.color.white_1))
                        setShowCropGrid(false)//是否显示裁剪区域网格
                        setHideBottomControls(false)
                    }
                    // Crops the picked image to a 1:1 ratio, at most 300x300, into imageUri; uCrop
                    // reports back under UCrop.REQUEST_CROP.
                    UCrop.of(data.data!!, imageUri)
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(300, 300)
                            .withOptions(cropOptions)
                            .start(this)
                }
            } else if (requestCode == requestCodeCaptureImage) {
                if (data != null) {
                    val extras = data.extras!!
                    // The camera result's small bitmap is expected in the "data" extra; if it is
                    // absent, the method returns without changing the avatar.
                    val bitmap = extras.getParcelable<Bitmap>("data") ?: return
                    findViewById<CircleImageView>(R.id.iv_mine_avatar).setImageBitmap(bitmap)
                }
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    cropped = true
                    val resultUri = UCrop.getOutput(data)
                    if (null != resultUri) {
                        // The cropped image is shown before the upload; if the stream cannot be
                        // opened or decoded, the bitmap is null.
                        val bitmap = contentResolver.openInputStream(resultUri)?.use { BitmapFactory.decodeStream(it) }
                        findViewById<CircleImageView>(R.id.iv_mine_avatar).setImageBitmap(bitmap)
                        //上传裁剪后的照片
                        val file = ImageFileUtils.uriToFile(App.instance, resultUri)
                        // Uploads only when the URI converts to a file; the reply reaches
                        // handleAvatarResult through the observer, which then triggers the profile
                        // update.
                        if (file != null) {
                            viewModel.accountUploadAccountAvatar(file)
                        }
                    }
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                if (data != null) {
                    // Shows the crop failure's message, if uCrop supplied one.
                    val cropError = UCrop.getError(data)
                    toast(cropError?.message)
                }
            }
        }
    }
}

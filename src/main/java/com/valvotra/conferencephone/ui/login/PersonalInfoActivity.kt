/*
 * Lets a user set a display name and an optional avatar, then finishes setup and opens
 * MainActivity. Tapping the avatar or the name-edit label opens the image picker. The picked image
 * is cropped to a square by UCrop, shown, and uploaded through LoginViewModel, whose result fills
 * avatarUrl. Save sends avatarUrl and the typed name. On success it stores login status, name and
 * avatar in defaultStore, registers push aliases and closes this screen.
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
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import cn.jpush.android.api.JPushInterface

import com.valvotra.common.base.BaseActivity
import com.valvotra.common.component.view.CircleImageView
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.utils.ImageFileUtils
import com.umeng.message.PushAgent
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.util.regex.Pattern

import logging.util.Logger

import org.koin.androidx.viewmodel.ext.android.viewModel

class PersonalInfoActivity : BaseActivity() {

    private val loginViewModel: LoginViewModel by viewModel()

    /**
     * Set to true once a crop result carrying data arrives in onActivityResult.
     */
    private var cropped = false
    /**
     * The request codes are matched in onActivityResult. pickImage starts only PICK_REQUEST_CODE.
     */
    private val PICK_REQUEST_CODE = 1
    private val CAMERA_REQUEST_CODE = 2
    /**
     * UCrop writes its output to this file in the app cache directory, and every crop targets the
     * same file name.
     */
    private val tempAvatarUri = Uri.fromFile(File(App.instance.cacheDir.absoluteFile, "tempAvatar.jpg"))

    /**
     * Stays empty until an avatar upload succeeds, and onSaveClick sends it as it is at that
     * moment.
     */
    private var avatarUrl = ""

    /**
     * Holds the name last sent to the server, so the success handler can store exactly that value.
     */
    private var pendingName = ""
    private var token = ""
    private var aid = ""

    /**
     * Registers observers first, so results of requests started from the click handlers below
     * reach this screen.
     */
    override fun initData() {
        observeViewModel()

        findViewById<AppCompatEditText>(R.id.et_personal_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each edit, including one cut down by the input filters, re-checks whether Save
                // may be enabled.
                updateSaveButton()
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        findViewById<CircleImageView>(R.id.iv_mine_avatar).setOnClickListener(::onAvatarClick)
        findViewById<AppCompatTextView>(R.id.tv_name_edit).setOnClickListener(::onNameEditClick)
        findViewById<AppCompatButton>(R.id.bt_personal_set).setOnClickListener(::onSaveClick)
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)

        applyState(loginViewModel)

        // 拿到AID和token
        token = intent.getStringExtra("KV_LOGIN_TOKEN")
        aid = intent.getStringExtra("KV_LOGIN_AID")

        //过滤名字非法字符
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            filterNameInput(
                source,
                start,
                end,
                dest,
                dstart,
                dend
            )
        }
        // Filters run in array order: the character filter first, then LengthFilter caps the field
        // at 16 characters, so a pasted run of 20 valid characters keeps 16.
        findViewById<AppCompatEditText>(R.id.et_personal_name).filters = arrayOf(filter, InputFilter.LengthFilter(16))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_info
    }

    private fun observeViewModel() {
        // Both observers are bound to this activity's lifecycle. Each result is a Pair of a
        // success flag and a payload: a URL or a message.
        loginViewModel.getAccountUpdateResult().observe(this, ::onLoginResult)
        loginViewModel.getAvatarUploadResult().observe(this, ::onAvatarResult)
    }

    private fun onLoginResult(result: Pair<Boolean, String>) {
        Logger.log("getApiMsg,$result")
        if (result.first) {
            // 登录成功，读取登录手机号
            val store = defaultStore
            Logger.log("T::class,${String::class},KV_LOGIN_PHONE,${String::class.simpleName}")
            // Falls back to an empty string when no phone was stored.
            val phone = store.decodeString("KV_LOGIN_PHONE", "") as String

            // 设置推送别名
            setPushAlias(phone)

            // 放入登录状态
            defaultStore.encode("KV_LOGIN_STATUS", true)
            // Stores the name that was sent; a screen recreated since then stores the restored
            // field.
            defaultStore.encode("KV_LOGIN_NAME",
                pendingName.ifEmpty { findViewById<AppCompatEditText>(R.id.et_personal_name).text.toString() })
            defaultStore.encode("KV_LOGIN_AVATAR", avatarUrl)

            //主页
            startActivity(Intent(this, MainActivity::class.java))
            //关闭
            finish()
        } else {
            // On failure the second value is the message to show.
            showToast(result.second)
        }
    }

    private fun onAvatarResult(result: Pair<Boolean, String>) {
        Logger.log("getApiMsg,$result")
        if (result.first) {
            // 上传文件成功，得到url
            avatarUrl = result.second
        } else {
            // 上传失败
            showToast(result.second)
        }
    }

    private fun onAvatarClick(view: View) {
        pickImage()
    }

    private fun onNameEditClick(view: View) {
        pickImage()
    }

    private fun onSaveClick(view: View) {
        val name = findViewById<AppCompatEditText>(R.id.et_personal_name).text.toString()

        // Save is already disabled for an empty field; this guard covers a click that reaches the
        // handler anyway.
        if (name.isEmpty()) {
            showToast("请输入姓名")
            return
        }

        // 请求保存头像与姓名
        Logger.log("去设置了,$name")
        pendingName = name
        // The request result arrives in onLoginResult through the observer.
        loginViewModel.accountUpdateApiRequest(avatarUrl, name)
    }

    /**
     * 设置推送别名映射：
     * 极光：以aid为别名，手机号的前10位为序号
     * 友盟：以手机号
     */
    private fun setPushAlias(phone: String) {
        //极光 - 以aid为别名，手机号的前10位为序号
        JPushInterface.setAlias(this, phone.subSequence(0, 10).toString().toInt(), aid)
        //友盟 - 以手机号
        PushAgent.getInstance(this)
            .setAlias(phone,"TUYA_SMART") { isSuccess, message -> onPushAliasResult(isSuccess, message) }
    }

    private fun onPushAliasResult(isSuccess: Boolean, message: String?) {
        Logger.log("addAlias,$isSuccess,$message")
    }

    private fun filterNameInput(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Every character of the inserted text is tested: typing "a" or "张" passes, "@" is
        // dropped. A pasted "x y" is dropped whole because of its space. Deletions arrive as empty
        // source, fail the match and return "", which still leaves the deletion in place.
        val matcher = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$")
            .matcher(source)

        return if (!matcher.find()) {
            ""
        } else {
            source
        }
    }

    private fun pickImage() {
        val pickIntent = Intent(Intent.ACTION_PICK, null)
        // Limits the picker to images in external media storage.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // 选择取回数据，会走到 onActivityResult 回调
        startActivityForResult(pickIntent, PICK_REQUEST_CODE)
    }

    private fun startCrop(data: Intent?) {
        // Nothing happens when the picker returned no URI.
        val uri = data?.data ?: return

        val options = UCrop.Options().apply {
            setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
            setToolbarColor(ContextCompat.getColor(this@PersonalInfoActivity, R.color.white))
            setStatusBarColor(ContextCompat.getColor(this@PersonalInfoActivity, R.color.white_1))
            setShowCropGrid(false)
            setHideBottomControls(false)
        }
        // 裁剪，裁剪区域0至300
        UCrop.of(uri, tempAvatarUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(300, 300)
                .withOptions(options)
                .start(this)
    }

    fun updateSaveButton() {
        val enable = findViewById<AppCompatEditText>(R.id.et_personal_name).text.toString().isNotEmpty()
        findViewById<AppCompatButton>(R.id.bt_personal_set).isEnabled = enable
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult:$requestCode,$resultCode")
        // 裁剪失败时UCrop以RESULT_ERROR作为结果码返回
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            if (data != null) {
                val cropError = UCrop.getError(data)
                toast(cropError?.message)
            }
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            PICK_REQUEST_CODE -> {
                startCrop(data)
            }
            CAMERA_REQUEST_CODE -> {
                if (data != null) {
                    val extra = data.extras
                    // Only the CAMERA_REQUEST_CODE branch reads a thumbnail bitmap from the "data"
                    // extra, and it is only displayed, not uploaded.
                    val bitmap = extra!!.getParcelable<Bitmap>("data")
                    if (bitmap != null) {
                        // 数据直接展示
                        findViewById<CircleImageView>(R.id.iv_mine_avatar).setImageBitmap(bitmap)
                    }
                }
            }
            UCrop.REQUEST_CROP -> {
                // 获取截图资源，展示文件，并上传文件
                if (data != null) {
                    cropped = true
                    val resultUri = UCrop.getOutput(data)

                    if (resultUri != null) {
                        // The stream is decoded on the main thread and closed by use, even if
                        // decoding throws.
                        val bitmap =
                            contentResolver.openInputStream(resultUri)?.use {
                                BitmapFactory.decodeStream(it)
                            }
                        // 数据直接展示
                        findViewById<CircleImageView>(R.id.iv_mine_avatar).setImageBitmap(bitmap)
                        // 开始请求上传文件
                        val file = ImageFileUtils.uriToFile(App.instance, resultUri)
                        if (null != file) {
                            loginViewModel.accountUploadAccountAvatar(file)
                        }
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returns false without calling super, so the back key does not reach the default
            // handling that would close this screen.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Puts the token and aid extras that initView reads back under the same keys.
     */
    fun start(
        context: Context,
        token: String,
        aid: String
    ) {
        val intent = Intent()
        intent.setClass(context, PersonalInfoActivity::class.java)
        intent.putExtra("KV_LOGIN_TOKEN", token)
        intent.putExtra("KV_LOGIN_AID", aid)
        context.startActivity(intent)
    }

}

/*
 * Drives the first-time profile screen and the profile edit screen under Robolectric, checking
 * that a name and a cropped avatar end up in the default key-value store and that the right next
 * screen starts. Both tests reach the avatar through pickAndCropAvatar, which answers the picker
 * and crop requests itself and writes a small JPEG where the crop request says its output belongs.
 * The tests depend on the sign-in state and the cloud helper from AppTest. Because saving and
 * uploading finish in the background, they poll with waitUntil or idle the main looper before
 * asserting on stored keys and started activities.
 */
package com.valvotra.conferencephone.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ProfileTest : AppTest() {

    /**
     * Runs every task already queued on the main looper, so posted work such as the logout's
     * activity start has happened before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the avatar, picks a picture, and hands back what uCrop would write. */
    private fun pickAndCropAvatar(screen: Activity) {
        // Tapping the avatar should start an image picker for a result; the shadow only records
        // the request, so the test must answer it itself.
        screen.findViewById<View>(R.id.iv_mine_avatar).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // Answers the picker with a content URI as if the user chose a picture, which should make
        // the screen start uCrop next.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        val crop = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, crop.component?.className)
        // The screen chooses where uCrop writes; the test reads that output URI back from the crop
        // request so it can put a file there.
        val out = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // Writes a 300 by 300 solid blue JPEG at quality 90 to that path, so the screen finds a
        // readable image when it handles the crop result.
        File(out.path!!).outputStream().use {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // Returning the same output URI with RESULT_OK is how uCrop reports a finished crop, which
        // sends the screen on to upload it.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
    }

    @Test
    fun firstTimeProfileSavesNameAndAvatarThenOpensMain() {
        // Clears any push alias left by an earlier test, so the alias check at the end shows that
        // this run set it.
        JPushInterface.deleteAlias(App.instance, 0)
        // The account is created with an empty name, which is the case that leads a user to this
        // first-time screen.
        val aid = cloud.addAccount("13900001111", "")
        // Phone, token and account id are stored the way a completed code login would leave them,
        // but KV_LOGIN_STATUS is left unset until the profile is saved.
        defaultStore.encode("KV_LOGIN_PHONE", "13900001111")
        defaultStore.encode("KV_LOGIN_TOKEN", cloud.newToken(aid))
        defaultStore.encode("KV_LOGIN_AID", aid)
        val intent = Intent(App.instance, PersonalInfoActivity::class.java)
            .putExtra("KV_LOGIN_TOKEN", "t").putExtra("KV_LOGIN_AID", aid)
        // setup() takes the activity through create, start and resume, so its views and view model
        // exist before the test touches them.
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java, intent).setup().get()

        // The back key cannot skip this screen; an empty name is refused.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(screen.isFinishing)
        // Tapping save with the name still empty must produce the toast asking for a name and
        // nothing else.
        screen.findViewById<View>(R.id.bt_personal_set).performClick()
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())

        pickAndCropAvatar(screen)
        val name = screen.findViewById<EditText>(R.id.et_personal_name)
        name.setText("王五")
        // Appending a symbol leaves the text as it was, so the field filters such characters out
        // as they are typed.
        name.append("@")
        assertEquals("王五", name.text.toString())
        // ViewModelProvider scoped to the activity returns the view model instance the screen
        // already uses, so the test watches the same upload result the screen does.
        val uploaded = ViewModelProvider(screen)[LoginViewModel::class.java].getAvatarUploadResult()
        // The first element of the pair turns true once the avatar upload succeeds; saving is done
        // only after that so the stored avatar is the uploaded one.
        waitUntil { uploaded.value?.first == true }
        screen.findViewById<View>(R.id.bt_personal_set).performClick()
        // Saving runs asynchronously; the store's login flag turning true marks that it has
        // completed.
        waitUntil { defaultStore.decodeBool("KV_LOGIN_STATUS", false) }
        assertEquals("王五", defaultStore.decodeString("KV_LOGIN_NAME", ""))
        // The stored avatar must contain /files/, the form the test accepts as an uploaded
        // picture.
        assertTrue(defaultStore.decodeString("KV_LOGIN_AVATAR", "").contains("/files/"))
        // The push alias is expected to be the account id.
        assertEquals(aid, JPushInterface.currentAlias())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun editingNameAndAvatarSavesThemAndTheButtonLogsOut() {
        // signIn comes from AppTest and leaves this phone and name as the current user.
        signIn("13812345678", "李四")
        val screen = Robolectric.buildActivity(PersonalEditActivity::class.java).setup().get()
        val name = screen.findViewById<EditText>(R.id.et_personal_name)
        // The edit screen fills the field from the stored name.
        assertEquals("李四", name.text.toString())

        name.setText("李!四")
        // A name with a punctuation mark is refused whole: the field ends up empty instead of
        // keeping the allowed characters.
        assertEquals("", name.text.toString())

        name.setText("李小四")
        // The IME "go" action submits the name. Changing the text right afterwards and still
        // finding the earlier name stored shows that the save uses the text present at submit
        // time.
        name.onEditorAction(EditorInfo.IME_ACTION_GO)
        name.setText("李五")
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("李小四", defaultStore.decodeString("KV_LOGIN_NAME", ""))

        pickAndCropAvatar(screen)
        // On this screen a finished crop is uploaded and saved with no further tap.
        waitUntil { defaultStore.decodeString("KV_LOGIN_AVATAR", "").contains("/files/") }

        name.setText("")
        // Submitting an empty name is refused with its own toast, which differs from the
        // first-time screen's.
        name.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast())

        // On the edit screen this button logs out instead of saving.
        screen.findViewById<View>(R.id.bt_personal_set).performClick()
        idle()
        // The default is true, so a missing key fails the check instead of passing it.
        assertFalse(defaultStore.decodeBool("KV_LOGIN_STATUS", true))
        // The login screen is started from the application context, so it is read from
        // App.instance's shadow and not the activity's.
        assertEquals(LoginActivity::class.java.name, shadowOf(App.instance).nextStartedActivity.component?.className)
    }
}

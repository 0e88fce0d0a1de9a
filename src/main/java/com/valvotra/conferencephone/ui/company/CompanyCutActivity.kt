/*
 * Lists the organizations found for the stored login AID and lets the user pick one. initData
 * starts the search and observes its LiveData, and onOrgListLoaded refills orgList in place, which
 * the adapter created in initView renders. Tapping a row stores the organization's id, name and an
 * admin flag, asks the view model to log in with that id, and finishes with the chosen item as the
 * result.
 */
package com.valvotra.conferencephone.ui.company

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.OrgItemBinding
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.ui.device.DeviceBindingViewModel
import com.google.gson.Gson

import kotlin.Pair
import kotlin.reflect.KClass

import logging.util.logD
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CompanyCutActivity : BaseActivity() {

    /**
     * Created lazily through Koin on first access, which is the applyState call in initView.
     */
    private val viewModel by lazy { getViewModel<DeviceBindingViewModel>() }
    /**
     * Shared by reference with the adapter, so it is mutated in place rather than replaced.
     */
    private val orgList = mutableListOf<OrgData>()
    /**
     * Assigned in initView; onOrgListLoaded calls notifyDataSetChanged on it, so the adapter must
     * exist before the first result arrives.
     */
    lateinit var adapter: ListBindingAdapter<OrgData, OrgItemBinding>

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)?.let {
            it.topPadding = statusBarHeight()
        }
        applyState(viewModel)
        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener { onCancelClick(it) }
        adapter =
            ListBindingAdapter(orgList, R.layout.item_devices_company, loadMoreEnabled = false)
        findViewById<RecyclerView>(R.id.rlv_company_select).adapter = adapter
        adapter.setOnItemClickListener { item, binding ->
            logD("点击了item," + "${item.name},${item.id}")
            // Id and name are saved before the admin check and the login call, overwriting any
            // previous selection.
            defaultStore.encode("KV_LOGIN_ORG_ID", item.id)
            defaultStore.encode("KV_LOGIN_ORG_NAME", item.name)
            val mmkv = defaultStore
            logD("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
            // Decode the stored value according to its type
            val kClass: KClass<*> = String::class
            val kvAID: String = when (kClass) {
                Boolean::class -> mmkv.decodeBool("KV_LOGIN_AID", false) as String
                Int::class -> mmkv.decodeInt("KV_LOGIN_AID", 0) as String
                Long::class -> mmkv.decodeLong("KV_LOGIN_AID", 0L) as String
                Float::class -> mmkv.decodeFloat("KV_LOGIN_AID", 0.0F) as String
                Double::class -> mmkv.decodeDouble("KV_LOGIN_AID", 0.0) as String
                String::class -> mmkv.decodeString("KV_LOGIN_AID", "") as String
                else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_AID"), String::class.java)
            }
            // The admin flag is true only on an exact match, e.g. stored AID "a1" and admin_id
            // "a1"; an empty stored AID matches only an empty admin_id.
            if (item.admin_id == kvAID) {
                defaultStore.encode("KV_LOGIN_ORG_ADMIN", true)
            } else {
                defaultStore.encode("KV_LOGIN_ORG_ADMIN", false)
            }
            // The login call is started and the activity finishes right after, without waiting for
            // the login to complete.
            viewModel.loginWithUid(item.id)
            setResult(-1, Intent().putExtra("ACTIVITY_COMPANY_CUT", item))
            finish()
        }
    }

    private fun onCancelClick(v: View) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_company_cut

    override fun initData() {
        val mmkv = defaultStore
        logD("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
        // Decode the stored value according to its type
        val kClass: KClass<*> = String::class
        // Same fixed-String read of KV_LOGIN_AID as in the click handler, supplying the id for the
        // search.
        val kvAID: String = when (kClass) {
            Boolean::class -> mmkv.decodeBool("KV_LOGIN_AID", false) as String
            Int::class -> mmkv.decodeInt("KV_LOGIN_AID", 0) as String
            Long::class -> mmkv.decodeLong("KV_LOGIN_AID", 0L) as String
            Float::class -> mmkv.decodeFloat("KV_LOGIN_AID", 0.0F) as String
            Double::class -> mmkv.decodeDouble("KV_LOGIN_AID", 0.0) as String
            String::class -> mmkv.decodeString("KV_LOGIN_AID", "") as String
            else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_AID"), String::class.java)
        }
        viewModel.searchOrgList(kvAID, false, "1", "20")
        // Registered after the search starts; LiveData still hands its latest value to a newly
        // active observer.
        viewModel.getOrgListLiveData().observe(this) { onOrgListLoaded(it) }
    }

    private val maxCount = 600

    /**
     * The outer pair's first element holds a success flag and a nullable list; its second element
     * is the message shown on failure.
     */
    private fun onOrgListLoaded(result: Pair<Pair<Boolean, List<OrgData>?>, String>) {
        if (result.first.first) {
            // Results replace the rows; a successful result with a null list leaves the rows
            // unchanged.
            result.first.second?.let {
                orgList.clear()
                orgList.addAll(it.toList())
            }
            // Called on every success, even when the list was null and the rows did not change.
            adapter.notifyDataSetChanged()
        } else {
            toast(result.second)
        }
    }

}

/*
 * Drives an expandable list where each group is a NodisturbDevicesBean holding devices and each
 * child is one of those devices, with a check mark on every row. Selection lives only in
 * checkedDeviceIds, a set of device ids handed in by the caller. Row and group clicks add or
 * remove ids and then call notifyDataSetChanged, so every check mark is redrawn from the set
 * rather than from view state. A group shows as checked only when all its devices are in the set.
 * refresh refills the same group list object.
 */
package com.tuya.smart.message.base.adapter.nodisturb

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.message.R
import com.tuya.smart.sdk.bean.message.NodisturbDevicesBean
import com.tuya.smart.uispecs.component.CheckBoxWithAnim

import java.util.ArrayList

/**
 * mBeans is changed in place by refresh, so the caller's list changes too. checkedDeviceIds is
 * written by the click handlers, so the caller reads the final selection from that same set.
 */
class NodisturbDeviceAdapter(
    private val mContext: Context,
    private val mBeans: ArrayList<NodisturbDevicesBean>,
    private val checkedDeviceIds: MutableSet<String>
) : BaseExpandableListAdapter() {
    /**
     * Returns false at the first device whose id is missing from the set. For devices A and B with
     * the set {A}, it stops at B. A group with no devices returns true because the loop never
     * runs.
     */
    private fun isGroupViewSelected(nodisturbDevicesBean: NodisturbDevicesBean): Boolean {
        val deviceBeans = nodisturbDevicesBean.devices
        for (deviceBean in deviceBeans) {
            if (!checkedDeviceIds.contains(deviceBean.devId)) return false
        }
        return true
    }

    override fun getChild(groupPosition: Int, childPosition: Int): NodisturbDevicesBean.DeviceBean {
        return mBeans[groupPosition].devices[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        view: View?,
        parent: ViewGroup?
    ): View? {
        var convertView = view
        // Out-of-range group or child positions return null instead of throwing.
        if (mBeans.size > groupPosition) {
            val nodisturbDevicesBean = mBeans[groupPosition]
            val deviceBeans = nodisturbDevicesBean.devices
            if (deviceBeans.size > childPosition) {
                val deviceViewHolder: DeviceViewHolder
                // The first bind inflates the row and stores its holder in the tag. Recycled views
                // reuse that holder, and the cast expects the view to be one of this adapter's
                // device rows.
                if (null == convertView) {
                    convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.personal_item_nodisturb_device, parent, false)
                    deviceViewHolder = DeviceViewHolder(convertView)
                    convertView.tag = deviceViewHolder
                } else {
                    deviceViewHolder = convertView.tag as DeviceViewHolder
                }
                deviceViewHolder.noDisturbDeviceName.text = deviceBeans[childPosition].getDeviceName()
                // A null or empty icon string shows the default drawable. Otherwise Fresco loads
                // the parsed URI, with animated images set to play on their own.
                if (!TextUtils.isEmpty(deviceBeans[childPosition].deviceIcon)) {
                    val uri: Uri = Uri.parse(deviceBeans[childPosition].deviceIcon)
                    val controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build()
                    deviceViewHolder.noDisturbDeviceIcon.controller = controller
                } else {
                    deviceViewHolder.noDisturbDeviceIcon.setActualImageResource(R.drawable.nodisturb_icon_default)
                }
                val devId = deviceBeans[childPosition].devId
                // The mark is set on every bind from the set, so a recycled row never keeps
                // another device's state.
                if (checkedDeviceIds.contains(devId)) {
                    deviceViewHolder.noDisturbDeviceSelectIcon.setChecked(true, false)
                } else {
                    deviceViewHolder.noDisturbDeviceSelectIcon.setChecked(false, false)
                }
                // The listener is reset on each bind, so it toggles the id of the device now shown
                // in this row. The redraw that follows also updates the group's mark, which
                // depends on all of its children.
                deviceViewHolder.noDisturbDeviceLayout.setOnClickListener {
                    val devId = deviceBeans[childPosition].devId
                    if (checkedDeviceIds.contains(devId)) {
                        checkedDeviceIds.remove(devId)
                    } else {
                        checkedDeviceIds.add(devId)
                    }
                    notifyDataSetChanged()
                }
                return convertView
            }
        }
        return null
    }

    /**
     * Indexes directly, so an unknown group position throws here, unlike the views, which return
     * null.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return mBeans[groupPosition].devices.size
    }

    override fun getGroup(groupPosition: Int): NodisturbDevicesBean {
        return mBeans[groupPosition]
    }

    override fun getGroupCount(): Int {
        return mBeans.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        view: View?,
        parent: ViewGroup?
    ): View? {
        var convertView = view
        if (mBeans.size > groupPosition) {
            val deviceFamilyViewHolder: DeviceFamilyViewHolder
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.personal_item_nodisturb_device_family, parent, false)
                deviceFamilyViewHolder = DeviceFamilyViewHolder(convertView)
                convertView.tag = deviceFamilyViewHolder
            } else {
                deviceFamilyViewHolder = convertView.tag as DeviceFamilyViewHolder
            }
            // The arrow is at 0 degrees when the group is expanded and turned 180 degrees when it
            // is collapsed.
            if (isExpanded) {
                deviceFamilyViewHolder.noDisturbFamilyPullIcon.rotation = 0f
            } else {
                deviceFamilyViewHolder.noDisturbFamilyPullIcon.rotation = 180f
            }
            deviceFamilyViewHolder.noDisturbFamilyName.text = mBeans[groupPosition].locationName
            // This value is captured when the group is bound, and the click handler acts on that
            // snapshot. Each click calls notifyDataSetChanged, so the group is rebound with a
            // fresh value.
            var isGroupSelected = false
            if (isGroupViewSelected(mBeans[groupPosition])) {
                isGroupSelected = true
                deviceFamilyViewHolder.noDisturbFamilyCheckedIcon.setChecked(true, false)
            } else {
                deviceFamilyViewHolder.noDisturbFamilyCheckedIcon.setChecked(false, false)
            }
            // If every device was checked, the click removes all of the group's ids; otherwise it
            // adds only the missing ones. For devices A, B and C with the set {A}, one click adds
            // B and C, and the next removes all three. Ids from other groups are not touched.
            deviceFamilyViewHolder.noDisturbFamilyCheckedIcon
                .setOnClickListener {
                    val nodisturbDevicesBean = mBeans[groupPosition]
                    if (isGroupSelected) {
                        for (device in nodisturbDevicesBean.devices) {
                            if (checkedDeviceIds.contains(device.devId)) {
                                checkedDeviceIds.remove(device.devId)
                            }
                        }
                    } else {
                        for (device in nodisturbDevicesBean.devices) {
                            if (!checkedDeviceIds.contains(device.devId)) {
                                checkedDeviceIds.add(device.devId)
                            }
                        }
                    }
                    notifyDataSetChanged()
                }
            return convertView
        }
        return null
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Only the group list is replaced. checkedDeviceIds is left as it is, so ids of devices no
     * longer listed stay in the set.
     */
    fun refresh(beans: ArrayList<NodisturbDevicesBean>) {
        mBeans.clear()
        mBeans.addAll(beans)
        notifyDataSetChanged()
    }

    /**
     * Caches the child row's subviews, so binding skips findViewById on recycled rows.
     */
    class DeviceViewHolder(view: View) {
        val noDisturbDeviceLayout: RelativeLayout
        val noDisturbDeviceIcon: SimpleDraweeView
        val noDisturbDeviceName: TextView
        val noDisturbDeviceSelectIcon: CheckBoxWithAnim

        init {
            noDisturbDeviceLayout = view.findViewById(R.id.rl_nodisturb_device)
            noDisturbDeviceSelectIcon = view.findViewById(R.id.iv_nodisturb_device_check)
            // With the check box not clickable, taps fall through to the row layout, whose
            // listener does the toggling.
            noDisturbDeviceSelectIcon.isClickable = false
            noDisturbDeviceName = view.findViewById(R.id.tv_device_name)
            noDisturbDeviceIcon = view.findViewById(R.id.iv_device_icon)
        }
    }

    /**
     * Caches the group row's check box, name and expand arrow for reuse across binds.
     */
    class DeviceFamilyViewHolder(view: View) {
        val noDisturbFamilyCheckedIcon: CheckBoxWithAnim
        val noDisturbFamilyName: TextView
        val noDisturbFamilyPullIcon: ImageView

        init {
            noDisturbFamilyCheckedIcon = view.findViewById(R.id.iv_nodisturb_family_check)
            noDisturbFamilyCheckedIcon.isClickable = false
            noDisturbFamilyName = view.findViewById(R.id.tv_device_family_name)
            noDisturbFamilyPullIcon = view.findViewById(R.id.iv_family_push_pull_icon)
        }
    }
}

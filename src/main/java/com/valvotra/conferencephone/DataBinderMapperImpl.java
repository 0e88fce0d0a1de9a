/*
 * Resolves a layout resource id and a root view into the binding object for that layout, for 26
 * item layouts of this module. A static table turns resource ids into local indexes 1 to 26.
 * getDataBinder looks the id up, requires the view's tag to equal the expected "layout/<name>_0"
 * string, and then constructs the matching binding class. Ids missing from the table yield null,
 * and collectDependencies names the base-adapters mapper and the com.valvotra.common mapper for
 * layouts outside this module. The table and the switch share the LAYOUT_ constants, so a new
 * layout needs an entry in both.
 */
package com.valvotra.conferencephone;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.binding.AmapItemBindingImpl;
import com.valvotra.conferencephone.binding.AppointmentItemBindingImpl;
import com.valvotra.conferencephone.binding.AppointmentListBindingImpl;
import com.valvotra.conferencephone.binding.AppointmentListItemBindingImpl;
import com.valvotra.conferencephone.binding.CityBindingImpl;
import com.valvotra.conferencephone.binding.ContactItemBindingImpl;
import com.valvotra.conferencephone.binding.ContactsItemBindingImpl;
import com.valvotra.conferencephone.binding.ContactListItemBindingImpl;
import com.valvotra.conferencephone.binding.DeviceModelItemBindingImpl;
import com.valvotra.conferencephone.binding.DeviceStatusBindingImpl;
import com.valvotra.conferencephone.binding.IndustryBindingImpl;
import com.valvotra.conferencephone.binding.ItemAppointmentLineBinding;
import com.valvotra.conferencephone.binding.ItemAppointmentTimelineBinding;
import com.valvotra.conferencephone.binding.ItemRecordImageNewBinding;
import com.valvotra.conferencephone.binding.OrgAddTipsBindingImpl;
import com.valvotra.conferencephone.binding.OrgItemBindingImpl;
import com.valvotra.conferencephone.binding.RecordFlagItemBindingImpl;
import com.valvotra.conferencephone.binding.RecordImageItemBindingImpl;
import com.valvotra.conferencephone.binding.RecordTextBindingImpl;
import com.valvotra.conferencephone.binding.SceneIconBindingImpl;
import com.valvotra.conferencephone.binding.SceneItemBindingImpl;
import com.valvotra.conferencephone.binding.ScreenShotBindingImpl;
import com.valvotra.conferencephone.binding.SubAreaItemBindingImpl;
import com.valvotra.conferencephone.binding.SubIndustryItemBindingImpl;
import com.valvotra.conferencephone.binding.TimeLineItemBindingImpl;
import com.valvotra.conferencephone.binding.TuyaDeviceItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; the lookup table is static and filled once when the class is
 * initialized, before any getDataBinder call can read it.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Local indexes begin at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as a layout it does not handle; each index must stay unique and appear
   * both in the static table and as a case label.
   */
  private static final int LAYOUT_ITEMAPPOINTMENTINFO = 1;

  private static final int LAYOUT_ITEMAPPOINTMENTLINE = 2;

  private static final int LAYOUT_ITEMAPPOINTMENTRLV = 3;

  private static final int LAYOUT_ITEMAPPOINTMENTTIMELINE = 4;

  private static final int LAYOUT_ITEMATTENDANCELIST = 5;

  private static final int LAYOUT_ITEMCOMPANYAMAP = 6;

  private static final int LAYOUT_ITEMCOMPANYAREA = 7;

  private static final int LAYOUT_ITEMCOMPANYAREASUB = 8;

  private static final int LAYOUT_ITEMCOMPANYDEVICE = 9;

  private static final int LAYOUT_ITEMCOMPANYINDUSTRY = 10;

  private static final int LAYOUT_ITEMCOMPANYINDUSTRYSUB = 11;

  private static final int LAYOUT_ITEMCONTACTLIST = 12;

  private static final int LAYOUT_ITEMCONTACTLISTSEARCH = 13;

  private static final int LAYOUT_ITEMCONTACTLISTTIPS = 14;

  private static final int LAYOUT_ITEMDEVICESCOMPANY = 15;

  private static final int LAYOUT_ITEMDEVICESMIRACAST = 16;

  private static final int LAYOUT_ITEMDEVICESTUYA = 17;

  private static final int LAYOUT_ITEMRECORDFLAG = 18;

  private static final int LAYOUT_ITEMRECORDHIS = 19;

  private static final int LAYOUT_ITEMRECORDIMAGE = 20;

  private static final int LAYOUT_ITEMRECORDIMAGENEW = 21;

  private static final int LAYOUT_ITEMRECORDTEXT = 22;

  private static final int LAYOUT_ITEMSCENEICON = 23;

  private static final int LAYOUT_ITEMSCENETUYA = 24;

  private static final int LAYOUT_ITEMSCREENSHOT = 25;

  /**
   * The highest index, 26, equals the table's initial capacity and the number of case labels; a
   * new layout would take 27, and raising the capacity with it keeps the array from growing.
   */
  private static final int LAYOUT_ITEMTIMELINES = 26;

  // Maps layout resource ids to the local layout indexes above.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Keys are the resource ids that callers pass as layoutId; putting a duplicate key would
    // overwrite the earlier entry and leave one layout unresolved.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_appointment_info, LAYOUT_ITEMAPPOINTMENTINFO);
    // This key is a literal integer rather than an R.layout field, so LAYOUT_ITEMAPPOINTMENTLINE
    // is reached only when the layoutId passed in equals exactly this number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(2131558689, LAYOUT_ITEMAPPOINTMENTLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_appointment_rlv, LAYOUT_ITEMAPPOINTMENTRLV);
    // Also a literal integer key; the timeline case matches only a layoutId equal to it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(2131558691, LAYOUT_ITEMAPPOINTMENTTIMELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_attendance_list, LAYOUT_ITEMATTENDANCELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_company_amap, LAYOUT_ITEMCOMPANYAMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_company_area, LAYOUT_ITEMCOMPANYAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_company_area_sub, LAYOUT_ITEMCOMPANYAREASUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_company_device, LAYOUT_ITEMCOMPANYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_company_industry, LAYOUT_ITEMCOMPANYINDUSTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_company_industry_sub, LAYOUT_ITEMCOMPANYINDUSTRYSUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_list, LAYOUT_ITEMCONTACTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_list_search, LAYOUT_ITEMCONTACTLISTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_list_tips, LAYOUT_ITEMCONTACTLISTTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_devices_company, LAYOUT_ITEMDEVICESCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_devices_miracast, LAYOUT_ITEMDEVICESMIRACAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_devices_tuya, LAYOUT_ITEMDEVICESTUYA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_flag, LAYOUT_ITEMRECORDFLAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_his, LAYOUT_ITEMRECORDHIS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_image, LAYOUT_ITEMRECORDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_image_new, LAYOUT_ITEMRECORDIMAGENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_text, LAYOUT_ITEMRECORDTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scene_icon, LAYOUT_ITEMSCENEICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scene_tuya, LAYOUT_ITEMSCENETUYA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_screen_shot, LAYOUT_ITEMSCREENSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_time_lines, LAYOUT_ITEMTIMELINES);
  }

  /**
   * Lists the mappers of the androidx base-adapters library and of the com.valvotra.common module
   * so the data binding library can consult them for layouts this table lacks; each call builds a
   * new list with new mapper instances.
   */
  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valvotra.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view in three steps: map layoutId to a local index,
   * reject an untagged view, then compare the tag with the one string accepted for that layout and
   * construct its binding. A wrong tag throws instead of returning null, so a mismatch between
   * layout and view surfaces at once.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unknown key. Example: the id of item_record_text maps to
    // 22 and reaches the LAYOUT_ITEMRECORDTEXT case, while an id this table lacks maps to 0 and
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so an untagged view fails with RuntimeException for any
      // known layout before its expected tag is compared.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each binding class follows its layout, not its name. For example, item_attendance_list
      // builds ContactsItemBindingImpl, item_contact_list builds ContactListItemBindingImpl, and
      // item_record_his builds AppointmentItemBindingImpl. Go by the case label, not the class
      // name, when changing either side.
      switch(localizedLayoutId) {
        // Each case follows one pattern: equals is called on the literal, so a tag that is not
        // that exact String fails the match; a match constructs the binding over view, and a
        // mismatch throws IllegalArgumentException naming the layout and the tag received.
        case  LAYOUT_ITEMAPPOINTMENTINFO: {
          if("layout/item_appointment_info_0".equals(tag)) {
            // item_appointment_info yields AppointmentListItemBindingImpl, while
            // item_appointment_rlv below yields AppointmentListBindingImpl; the two class names
            // differ only by "Item".
            return new AppointmentListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_appointment_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPPOINTMENTLINE: {
          if("layout/item_appointment_line_0".equals(tag)) {
            // This case, the timeline case and the record_image_new case construct classes without
            // the Impl suffix, taken from the same binding package.
            return new ItemAppointmentLineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_appointment_line is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPPOINTMENTRLV: {
          if("layout/item_appointment_rlv_0".equals(tag)) {
            return new AppointmentListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_appointment_rlv is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPPOINTMENTTIMELINE: {
          if("layout/item_appointment_timeline_0".equals(tag)) {
            return new ItemAppointmentTimelineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_appointment_timeline is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMATTENDANCELIST: {
          if("layout/item_attendance_list_0".equals(tag)) {
            return new ContactsItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_attendance_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYAMAP: {
          if("layout/item_company_amap_0".equals(tag)) {
            return new AmapItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_company_amap is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYAREA: {
          if("layout/item_company_area_0".equals(tag)) {
            // item_company_area builds SubAreaItemBindingImpl, and item_company_area_sub below
            // builds CityBindingImpl, so "Sub" in a class name does not line up with "_sub" in a
            // layout name.
            return new SubAreaItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_company_area is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYAREASUB: {
          if("layout/item_company_area_sub_0".equals(tag)) {
            return new CityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_company_area_sub is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYDEVICE: {
          if("layout/item_company_device_0".equals(tag)) {
            return new DeviceStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_company_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYINDUSTRY: {
          if("layout/item_company_industry_0".equals(tag)) {
            return new IndustryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_company_industry is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYINDUSTRYSUB: {
          if("layout/item_company_industry_sub_0".equals(tag)) {
            return new SubIndustryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_company_industry_sub is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACTLIST: {
          if("layout/item_contact_list_0".equals(tag)) {
            return new ContactListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACTLISTSEARCH: {
          if("layout/item_contact_list_search_0".equals(tag)) {
            return new ContactItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_list_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACTLISTTIPS: {
          if("layout/item_contact_list_tips_0".equals(tag)) {
            return new OrgAddTipsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_contact_list_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICESCOMPANY: {
          if("layout/item_devices_company_0".equals(tag)) {
            // item_devices_company builds OrgItemBindingImpl, not a device binding.
            return new OrgItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_devices_company is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICESMIRACAST: {
          if("layout/item_devices_miracast_0".equals(tag)) {
            return new DeviceModelItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_devices_miracast is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICESTUYA: {
          if("layout/item_devices_tuya_0".equals(tag)) {
            return new TuyaDeviceItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_devices_tuya is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORDFLAG: {
          if("layout/item_record_flag_0".equals(tag)) {
            return new RecordFlagItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_record_flag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORDHIS: {
          if("layout/item_record_his_0".equals(tag)) {
            return new AppointmentItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_record_his is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORDIMAGE: {
          if("layout/item_record_image_0".equals(tag)) {
            return new RecordImageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_record_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORDIMAGENEW: {
          if("layout/item_record_image_new_0".equals(tag)) {
            return new ItemRecordImageNewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_record_image_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORDTEXT: {
          if("layout/item_record_text_0".equals(tag)) {
            return new RecordTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_record_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCENEICON: {
          if("layout/item_scene_icon_0".equals(tag)) {
            return new SceneIconBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_scene_icon is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCENETUYA: {
          if("layout/item_scene_tuya_0".equals(tag)) {
            return new SceneItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_scene_tuya is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCREENSHOT: {
          if("layout/item_screen_shot_0".equals(tag)) {
            return new ScreenShotBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_screen_shot is invalid. Received: " + tag);
        }
        // Every local index from 1 to 26 has a case, and every case returns or throws, so the
        // switch never falls out for a known layout.
        case  LAYOUT_ITEMTIMELINES: {
          if("layout/item_time_lines_0".equals(tag)) {
            return new TimeLineItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_time_lines is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from the table, because every mapped index is handled
    // by a case that returns or throws.
    return null;
  }

  /**
   * The multi-view variant returns null for every input; it only validates, throwing when a known
   * layout's first view carries no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method: 0 for an unknown id skips the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}

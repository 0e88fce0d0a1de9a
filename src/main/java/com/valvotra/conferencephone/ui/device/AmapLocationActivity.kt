/*
 * Lets the user pick a place on a map and returns it as text to the calling activity. Once
 * location permission is confirmed, the map is set up to follow the device. Each location fix
 * stores the coordinates and adds a marker pinned to the screen, which also hooks up the camera
 * and geocode callbacks. When the camera settles, its target is reverse-geocoded, and a good
 * result fills the region description and address and starts a nearby POI search whose results
 * rebuild the list under the map. Tapping a row builds the result string from that shared state
 * and finishes, while the map view's lifecycle calls are forwarded from the activity's own.
 */
package com.valvotra.conferencephone.ui.device

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import anet.channel.util.Utils

import logging.util.Logger

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.AmapItemBinding
import com.valvotra.conferencephone.model.device.AmapData
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.topPadding

/**
 * The activity implements the map, geocoder and POI listener interfaces itself, so every callback
 * below runs on this object and reads or writes the same fields.
 */
class AmapLocationActivity : BaseActivity(), AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener, AMap.OnMyLocationChangeListener {

    /**
     * Wraps amapDataList, so rows change only after that list is changed and the adapter is
     * notified.
     */
    private lateinit var adapter: ListBindingAdapter<AmapData, AmapItemBinding>
    private lateinit var aMap: AMap
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Holds the last device fix; 0.0 means no fix has arrived yet, and moveToCurrentLocation uses
     * that as its guard.
     */
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()

    /**
     * Target of the last settled camera, set in onCameraChangeFinish; the POI search reads it, and
     * the fallbacks use its string form as the address.
     */
    private lateinit var cameraLatLonPoint: LatLonPoint

    private lateinit var poiSearch: PoiSearch
    private var locationClient: AMapLocationClient? = null

    private val amapDataList = mutableListOf<AmapData>()

    /**
     * Address of the camera target or device fix, shown in the first list row.
     */
    private var address = ""

    /**
     * Holds province, city and district text from reverse geocoding, or the fix's desc extra; it
     * is put in front of a tapped POI row's text in the result.
     */
    var description = ""

    /**
     * Pipe-separated POI category names, passed as the type filter of every nearby search.
     */
    private val categories = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施"

    /**
     * Created on first use, so one GeocodeSearch instance serves both the listener set in
     * addMarker and every reverse-geocode query.
     */
    private val geocodeSearchLazy = lazy { GeocodeSearch(this) }

    private val locationOptionLazy = lazy { AMapLocationClientOption() }

    private val backgroundPermission = "android.permission.ACCESS_BACKGROUND_LOCATION"

    override fun getLayoutId(): Int = R.layout.activity_amap_location

    /**
     * Screen size is read before the permission check because addMarker later pins the marker
     * using these pixel values.
     */
    override fun initData() {
        val display = resources.displayMetrics
        screenWidth = display.widthPixels
        screenHeight = display.heightPixels
        checkLocationPermission()
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // Pads the root content view by the status bar height, since the transparent status bar
        // would otherwise overlap it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let {
            it.topPadding = statusBarHeight()
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(::onNavigationClick)
        // Tells the location SDK that the privacy notice was shown and agreed to.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        adapter = ListBindingAdapter(amapDataList, R.layout.item_company_amap, loadMoreEnabled = false)
        findViewById<RecyclerView>(R.id.rlv_map).adapter = adapter
        // Row 0 is the current-position row and returns its text as is; any other row returns
        // description, then the item's two text fields, joined by single spaces.
        adapter.setOnItemClickListener { item, binding ->
            if (binding.position == 0) {
                setResultCallback(item.locationDes)
            } else {
                setResultCallback(description + " " + item.locationDes + " " + item.locationName)
            }
        }
        findViewById<AppCompatImageButton>(R.id.ib_location).setOnClickListener(::moveToCurrentLocation)
    }

    private fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Hands des back under the key ACTIVITY_AMAP_DES with RESULT_OK and closes; the toolbar's back
     * arrow finishes without setting a result.
     */
    private fun setResultCallback(des: String) {
        val result = Intent()
        result.putExtra("ACTIVITY_AMAP_DES", des)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Reached from checkLocationPermission and handlePermissionResult, so it can run many times;
     * the location client is created once, while the style and zoom are applied again on each
     * call.
     */
    private fun initMap() {
        try {
            // The constructor can throw; the error is printed and setup goes on with
            // locationClient still null, which onDestroy tolerates.
            if (locationClient == null) locationClient = AMapLocationClient(Utils.context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.log("aMapInit")
        // initMap runs again on every resume; the listener is added on the first run only.
        val firstInit = !this::aMap.isInitialized
        aMap = findViewById<MapView>(R.id.map_view).map

        val myLocationStyle = MyLocationStyle()

        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_amap_my_location))
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        aMap.myLocationStyle = myLocationStyle
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isZoomControlsEnabled = false
        // Turning on my-location is what feeds device fixes to onMyLocationChange once the
        // listener below is registered.
        aMap.isMyLocationEnabled = true
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))

        if (firstInit) aMap.addOnMyLocationChangeListener(this)
    }

    /**
     * Uses the latest fix from onMyLocationChange; because the camera and geocode listeners are
     * registered here, map movement starts lookups only after a first fix.
     */
    private fun addMarker() {
        Logger.log("addMarker")
        val location = LatLng(latitude, longitude)
        val markerOptions = MarkerOptions()
        markerOptions.position(location)
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_amap_marker))
        markerOptions.draggable(false)
        val marker = aMap.addMarker(markerOptions)
        marker.position = location
        // Pin the marker to a fixed point on screen so it stays put while the map moves
        marker.setPositionByPixels(screenWidth / 2, screenHeight / 4)

        aMap.setOnCameraChangeListener(this)
        getGeocodeSearch().setOnGeocodeSearchListener(this)
    }

    /**
     * The one caller passes an empty searchKey, so results are filtered only by type and city;
     * with no settled camera point nothing is searched and no callback follows.
     */
    private fun searchPois(searchKey: String, type: String, city: String) {
        Logger.log("doSearchQuery")
        val query = PoiSearch.Query(searchKey, type, city)

        // Asks for the first page of up to 20 POIs.
        query.pageSize = 20
        query.pageNum = 0
        if (this::cameraLatLonPoint.isInitialized) {
            poiSearch = PoiSearch(this, query)
            poiSearch.setOnPoiSearchListener(this)
            // Limits results to a 1000 m circle around the camera target.
            poiSearch.bound = PoiSearch.SearchBound(cameraLatLonPoint, 1000, true)
            poiSearch.searchPOIAsyn()
        }
    }

    private fun getGeocodeSearch(): GeocodeSearch {
        return geocodeSearchLazy.value
    }

    private fun onPermissionCancel(dialog: DialogInterface, which: Int) {
        toast("取消之后将无法使用改功能")
        dialog.dismiss()
    }

    private fun requestLocationPermission(dialog: DialogInterface, which: Int) {
        // Both location permissions are requested together; the subscriber gets true only when all
        // of them are granted.
        RxPermissions(this)
                .request(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe { handlePermissionResult(it) }
    }

    private fun handlePermissionResult(granted: Boolean) {
        if (granted) {
            initMap()
        } else {
            // A refusal shows a dialog that points to the system settings instead of asking again.
            PermissionDialogHelper.showPermissionDialog(this, "需要获得位置权限，以正常使用定位等功能；设置路径：设置→应用→智能会议桌→权限→位置")
        }
    }


    @SuppressLint("CheckResult")
    fun checkLocationPermission() {
        if (RxPermissions(this).isGranted(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) && RxPermissions(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

        ) {
            initMap()
        } else {
            val dialog = AlertDialog.Builder(this)
                    .setTitle("申请定位权限")
                    .setMessage("用于设置组织信息、天气服务等功能。拒绝或取消授权不影响其他服务")
                    .setNegativeButton("取消", ::onPermissionCancel)
                    .setPositiveButton("确定", ::requestLocationPermission)
                    .create()
            dialog.show()
            // Dialog buttons exist only after show(), so the styling must come after it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).let { it.setTextAppearance(it.context, R.style.color_valvotra_blue) }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).let { it.setTextAppearance(it.context, R.style.color_gray_11) }
        }
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    private fun moveToCurrentLocation(view: View) {
        // Before a fix, latitude is 0.0 and the tap does nothing; otherwise the camera centres on
        // the fix and then zooms to 18, which in turn ends in a new camera-settled lookup.
        if (latitude != 0.0) {
            val location = LatLng(latitude, longitude)
            aMap.moveCamera(CameraUpdateFactory.newLatLng(location))
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult,requestCode:$requestCode,resultCode:$resultCode")
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        Logger.log("onCameraChange")

    }

    /**
     * When the camera settles, its target becomes cameraLatLonPoint and is reverse-geocoded within
     * 1000 m; the answer arrives in onRegeocodeSearched.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        Logger.log("onCameraChangeFinish")
        cameraPosition?.let {
            val latitude = it.target.latitude
            val longitude = it.target.longitude
            cameraLatLonPoint = LatLonPoint(latitude, longitude)
            val query = RegeocodeQuery(cameraLatLonPoint, 1000f, GeocodeSearch.AMAP)
            val geocodeSearch = getGeocodeSearch()
            geocodeSearch.getFromLocationAsyn(query)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs its own onCreate with the saved state before it can draw.
        findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.map_view).onDestroy()
        // locationClient is null here if its creation failed in initMap.
        locationClient?.onDestroy()
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, resultCode: Int) {
        Logger.log("onGeocodeSearched")
        // Forward geocoding is never queried; this callback only registers the camera listener
        // again.
        aMap.setOnCameraChangeListener(this)
    }

    override fun onMyLocationChange(location: Location?) {
        Logger.log("onMyLocationChange:$location")

        // 定位回调监听
        if (location != null) {
            // The fix's extras carry the SDK's errorCode and desc; desc fills both address and
            // description until a reverse geocode replaces them.
            val bundle = location.extras
            val errorCode = bundle.getInt("errorCode")
            Logger.log("desc:${bundle.getString("desc")}")
            address = "${bundle.getString("desc")}"
            description = "${bundle.getString("desc")}"

            latitude = location.latitude
            longitude = location.longitude
            addMarker()

            // Code 12 only adds a toast; the coordinates are still stored and the marker is still
            // added above.
            if (errorCode == 12) {
                toast("定位服务没有开启，请在设置中打开定位服务开关")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_view).onPause()
    }

    override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) {
        Logger.log("onPoiItemSearched")

    }

    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        Logger.log("onPoiSearched")
        // Only code 1000 counts as success; any other code empties the list.
        if (resultCode == 1000) {
            if (result == null) {
                // With no result, the list keeps its old rows and only address falls back to the
                // camera point's text.
                address = cameraLatLonPoint.toString()
            } else {
                if (result.query != null) {
                    result.pois?.apply {
                        // An empty POI page also leaves the old rows in place.
                        if (size > 0) {
                            amapDataList.clear()
                            // Row 0 is the current-position row built from the reverse-geocoded
                            // address, which the click handler treats specially.
                            amapDataList.add(AmapData("", "", "当前位置", address, description))
                            forEach { item ->
                                amapDataList.add(
                                        AmapData("", "", item.title, item.snippet, description)
                                )
                            }
                            runOnUiThread {
                                notifyAdapterChanged()
                            }
                        }
                    }
                }
            }
        } else {
            amapDataList.clear()
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * On success with an address, description is built as province + city + district, so "A", "B"
     * and "C" give "ABC", and a POI search in that city follows; with no address, address falls
     * back to the camera point's text.
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultCode: Int) {
        Logger.log("onRegeocodeSearched")
        aMap.setOnCameraChangeListener(this)

        if (resultCode == 1000) {
            if (regeocodeResult != null) {
                val regeocodeAddress = regeocodeResult.regeocodeAddress
                if (regeocodeAddress == null) {
                    address = cameraLatLonPoint.toString()
                } else {
                    description = "${regeocodeAddress.province}${regeocodeAddress.city}${regeocodeAddress.district}"
                    address = regeocodeAddress.formatAddress
                    searchPois("", categories, regeocodeAddress.city)
                }
            }
        } else {
            amapDataList.clear()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view).onResume()
        Logger.log("onResume")
        // Only fine location is checked here; checkLocationPermission then also requires coarse
        // location and runs initMap again.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Logger.log("有权限")
            checkLocationPermission()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map state is saved into the same bundle that onCreate later hands back to the
        // MapView.
        findViewById<MapView>(R.id.map_view).onSaveInstanceState(outState)
    }
}

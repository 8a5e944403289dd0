/*
 * Lets the user pick a shop to collect an order from. The fragment centres a Yandex map on a
 * location, draws a circle for a radius of 1 to 40 km and shows the shops returned by the delivery
 * API as placemarks. The location comes from a preset value, the device's last or live fix, a
 * tapped map point or a chosen city. Every location or radius change goes through UpdateLocation
 * or onProgressChanged to redrawMapInformation and makeRequestForMap. The status field lets only
 * one request run at a time and merges later changes into one follow-up request. Tapping a
 * placemark fills the shop panel, and the delivery button adds the shop to PurchaseInfoObject.
 */
package com.calsanor.setdriver.buy.delivery.dot

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.calsanor.setdriver.DataManager
import com.calsanor.setdriver.Models.ShopAnswer
import com.calsanor.setdriver.R
import com.calsanor.setdriver.Retrofit.API
import com.calsanor.setdriver.Retrofit.Response.AnswersResponse
import com.calsanor.setdriver.Retrofit.Response.SDFCallback
import com.calsanor.setdriver.Service.LocationChangeListner
import com.calsanor.setdriver.Utils.Constants
import com.calsanor.setdriver.Utils.Utils
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress
import com.calsanor.setdriver.Utils.ui.MSpinner
import com.calsanor.setdriver.buy.DeliveryDotItem
import com.calsanor.setdriver.buy.PurchaseAdditionalManager
import com.calsanor.setdriver.buy.PurchaseInfoObject
import com.calsanor.setdriver.buy.delivery.map.LatLng
import com.calsanor.setdriver.managers.FirebaseDataManager
import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.layers.GeoObjectTapEvent
import com.yandex.mapkit.layers.GeoObjectTapListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.image.ImageProvider

import java.util.Calendar

import kotlin.math.abs

import kotlinx.android.synthetic.main.fr_add_dot.*

import retrofit2.Call
import retrofit2.Response

class AddDot : FragmentWithProgress(), LocationChangeListner, SeekBar.OnSeekBarChangeListener,
    MapObjectTapListener {

    private var textRadius: TextView? = null
    private var seekBar: SeekBar? = null
    private var progress: View? = null
    /**
     * Search radius in kilometres, kept within MIN_RADIUS..MAX_RADIUS by the seek bar. It is sent
     * to the API as is and drawn as radius * 1000 metres.
     */
    var radius = 25

    /**
     * Centre of the search and of the circle. When set before the view is created, it overrides
     * both the device fix and the default city.
     */
    var location: LatLng? = null

    private var mLocationManager: LocationManager? = null

    /**
     * Request state: STATUS_NO_REQUEST means idle, STATUS_MAKE_REQUEST means one request is in
     * flight, and STATUS_SHOULD_REQUEST means a request is in flight and another must follow it.
     */
    var status: Int = STATUS_NO_REQUEST

    /**
     * Shops from the last accepted response. The callback and redrawMapInformation both lock this
     * list while they use it.
     */
    var list = ArrayList<ShopAnswer>()
    /**
     * While true, device fixes may move the centre. A map tap, a city choice or a fix near the
     * current centre turns it off for good.
     */
    private var wantRealLocation = true
    // MapKit holds tap listeners weakly, so the map's one is kept here.
    private var mapTapListener: GeoObjectTapListener? = null

    /**
     * Shop shown in the bottom panel, and its placemark. The placemark gets the highlighted icon,
     * and the previous one is set back when another is tapped.
     */
    var selectedShop: ShopAnswer? = null
    var selectedMarker: PlacemarkMapObject? = null

    /**
     * Shared style whose anchor puts the bottom centre of the icon on the point. It is used when
     * the selected placemark's icon is swapped.
     */
    val ic = IconStyle().apply {
        anchor = PointF(0.5F, 1F)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fr_add_dot, container, false)
    }

    override fun customViewCreated(view: View, savedInstanceState: Bundle?) {
        super.customViewCreated(view, savedInstanceState)

        // With no preset location, updateCircle returns at once, and the circle is first drawn by
        // the UpdateLocation calls below.
        updateTextRadius()
        updateCircle()
        seekBar!!.max = MAX_RADIUS - MIN_RADIUS // 39
        seekBar!!.incrementProgressBy(1)
        // At the default radius of 25 the bar starts at 24. onProgressChanged adds MIN_RADIUS
        // back, so the range 0..39 maps to 1..40 km.
        seekBar!!.progress = radius - MIN_RADIUS
        seekBar!!.setOnSeekBarChangeListener(this)
        println("ExcM 3")

        // This must come before getLastLocation, which dereferences the mLocationManager set here.
        startLocationListeners()

        // Start point priority: a preset location, then the last known device fix, then the
        // default city at ZOOM.
        if (location != null)
            UpdateLocation(location!!, true)
        else if (getLastLocation() != null)
            UpdateLocation(getLastLocation()!!, true)
        else {
            setPos(Constants.DEFAULT_MINSK, ZOOM)
            UpdateLocation(Constants.DEFAULT_MINSK, true)
        }

        // A tap on any map object moves the centre there without moving the camera and stops
        // following device fixes.
        mapView.map.addTapListener(object : GeoObjectTapListener {
            override fun onObjectTap(event: GeoObjectTapEvent): Boolean {
                wantRealLocation = false
                UpdateLocation(Utils.getLatLng(event), false)
                return true
            }
        }.also { mapTapListener = it })
        initCities()
        bindShop()
    }

    /**
     * Moves the camera at once (a linear animation of zero length) with no tilt or rotation. A
     * null point is ignored.
     */
    fun setPos(latLng: LatLng?, zoom: Int) {
        if (latLng == null)
            return
        mapView.map
            .move(
                CameraPosition(
                    Point(latLng.latitude, latLng.longitude),
                    zoom.toFloat(),
                    0F,
                    0F
                ),
                Animation(Animation.Type.LINEAR, 0F),
                null
            )
    }

    private fun bindShop() {
        shopTitle.text = selectedShop?.title ?: ""
        description.text = selectedShop?.description ?: ""
        // The button only acts when a shop is selected. It then stores the shop's id, title,
        // address and coordinates as a delivery point and goes back two screens.
        deliveryButton.setOnClickListener {

            if (selectedShop != null) {
                PurchaseInfoObject.add(
                    DeliveryDotItem(selectedShop!!.id,
                        selectedShop!!.title,
                        selectedShop!!.address,
                        selectedShop!!.latLng.latitude,
                        selectedShop!!.latLng.longitude
                    )
                )
                activator.activateFragment(prevFragment.prevFragment)
            }

        }
        // With no shop, only the hint is shown. With a shop, the button and the scrolling details
        // are shown instead.
        deliveryButton.visibility = if (selectedShop == null) GONE else VISIBLE
        scroll.visibility = if (selectedShop == null) GONE else VISIBLE
        hint.visibility = if (selectedShop == null) VISIBLE else GONE
        hint.text = FirebaseDataManager.getPickup()

        val builder = SpannableStringBuilder()
        var first = true

        // bounds of today's line, made bold below
        var start = 0
        var end = 0
        val s = StyleSpan(Typeface.BOLD)
        // For example, with Mon "9-18" and Tue "10-17" and today being Tuesday: start is taken as
        // 10 before the newline is added, and end is 22 after the Tue line. The bold span
        // therefore covers the newline and the whole Tue line.
        selectedShop?.schedule?.forEach {

            if (it.isToday(Calendar.getInstance()))
                start = builder.length

            if (first)
                first = false
            else builder.append("\n")
            builder.append(it.day)
                .append(" - ")
                .append(it.time)

            if (it.isToday(Calendar.getInstance()))
                end = builder.length
        }
        // If no entry is for today, start and end stay 0 and the span has zero length. If several
        // are, the last one wins.
        builder.setSpan(s, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        schedule.text = builder

    }

    /**
     * Position 0 of the spinner is the placeholder from getCitiesList, so positions are shifted
     * down by one before indexing PurchaseAdditionalManager.cities.
     */
    private fun initCities() {
        cityType.init(childFragmentManager, getCitiesList(), object : MSpinner.OnItemChoose {
            override fun chooseItem(position: Int, wasNoItem: Boolean) {
                // For the placeholder, the index is -1, so getOrNull gives null and nothing
                // happens. A real city moves the camera and stops following device fixes.
                PurchaseAdditionalManager.cities.getOrNull(cityType.selectedItemPosition - 1)
                    ?.let {
                        wantRealLocation = false
                        UpdateLocation(it.location.latLng, true)
                    }
            }
        }, true)
        cityType.ignoreBusket(true)
        // The profile's city is preselected by its name.
        if (DataManager.getProfile().hasCity())
            cityType.setSelection(DataManager.getProfile().cityName)
    }

    /**
     * Builds the spinner labels: a placeholder first, then each city title in the order of
     * PurchaseAdditionalManager.cities.
     */
    private fun getCitiesList(): ArrayList<String> {
        val listOfCities = ArrayList<String>()
        listOfCities.add("Выбор населенного пункта")
        PurchaseAdditionalManager.cities.forEach {
            listOfCities.add(it.title)
        }
        return listOfCities
    }

    /**
     * customViewCreated uses these views with !!, so they must be bound before it runs.
     */
    override fun initHolder(view: View) {
        textRadius = view.findViewById(R.id.textRadius)
        seekBar = view.findViewById(R.id.seekBar)
        progress = view.findViewById(R.id.progressBarCenter)
    }

    // The updates asked for in customViewCreated stop with the view, so no fix reaches a closed map.
    override fun onDestroyView() {
        super.onDestroyView()
        mLocationManager?.removeUpdates(mLocationListener)
    }

    override fun onBackPressed(): Boolean {
        activator.activateFragment(prevFragment)
        return true
    }

    /**
     * Returns null when neither fine nor coarse location permission is granted. Otherwise it tries
     * the cached fix from GPS, then network, then passive.
     */
    private fun getLastLocation(): LatLng? {
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        var l = mLocationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (l != null) return LatLng(l.latitude, l.longitude)
        l = mLocationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (l != null) return LatLng(l.latitude, l.longitude)
        l = mLocationManager!!.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        return if (l != null) LatLng(l.latitude, l.longitude) else null
    }

    /**
     * Each fix is passed to ChangeLocation, which decides whether it moves the centre.
     */
    private val mLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            ChangeLocation(LatLng(location.latitude, location.longitude))
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(
            provider: String,
            status: Int,
            extras: Bundle
        ) {
        }
    }


    /**
     * The location manager is fetched before the permission check, so getLastLocation can use it
     * even when permission is missing. With no permission, only a toast is shown.
     */
    private fun startLocationListeners() {
        mLocationManager =
            activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(
                activity,
                "Для определения координат необходимы разрешения",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Each provider is registered in its own try, so an error from one (for example a provider
        // the device lacks) does not stop the others.
        try {
            // Updates arrive at most every 300000 ms (5 minutes), and only after a move of at
            // least 5000 m.
            mLocationManager!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                300000L,
                5000F,
                mLocationListener
            )
        } catch (ex: java.lang.Exception) {
        }
        try {
            mLocationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                300000L,
                5000F,
                mLocationListener
            )
        } catch (ex: java.lang.Exception) {
        }
        try {
            mLocationManager!!.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER,
                300000L,
                5000F,
                mLocationListener
            )
        } catch (ex: java.lang.Exception) {
        }
    }

    private fun updateTextRadius() {
        textRadius!!.text =
            getString(R.string.ui_radius, "" + radius)
    }

    /**
     * Every new centre passes through here: it redraws the map, moves the camera if asked, and
     * starts or queues a shop request. A null point is ignored.
     */
    private fun UpdateLocation(latLng: LatLng?, moveCamera: Boolean) {
        if (latLng == null)
            return
        location = latLng
        redrawMapInformation(moveCamera)
        makeRequestForMap()
    }

    /**
     * Live fixes only move the centre while following is on. A fix within 0.1 degree of the
     * current centre in both latitude and longitude ends following without a move.
     */
    override fun ChangeLocation(latLng: LatLng) {
        if (wantRealLocation) {
            // For example, centre 53.90, 27.56 and fix 53.95, 27.60 differ by 0.05 and 0.04, so
            // following stops. A fix at 54.10 would move the centre.
            if (location != null &&
                abs(location!!.latitude - latLng.latitude) < 0.1 &&
                abs(location!!.longitude - latLng.longitude) < 0.1
            ) {
                wantRealLocation = false
                return
            }
            UpdateLocation(latLng, true)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // For example, progress 0 gives 1 km and progress 39 gives 40 km.
        radius = progress + MIN_RADIUS
        updateTextRadius()
        // Dragging calls this on every step. While a request is in flight, the steps only mark a
        // follow-up, and that follow-up reads the radius when it starts.
        makeRequestForMap()

        redrawMapInformation(false)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    companion object {
        const val MIN_RADIUS = 1
        const val MAX_RADIUS = 40


        const val STATUS_MAKE_REQUEST = 1
        const val STATUS_SHOULD_REQUEST = 2
        const val STATUS_NO_REQUEST = 3

        private const val ZOOM = 10

        /**
         * Maps a marker type to a drawable. Types 1 and 2 give one icon, 4 the open-shop icon and
         * 6 the closed icon, and any other type, such as 5 for the user's marker, gives the
         * default.
         */
        private fun getIcon(type: Int): Int {
            return when (type) {
                STATUS_MAKE_REQUEST, STATUS_SHOULD_REQUEST -> R.drawable.ic_second
                4 -> R.drawable.ic_action_name
                6 -> R.drawable.ic_shop_closed // закрыто
                else -> R.drawable.ic_first
            }
        }

    }

    private fun updateCircle() {
        if (location == null)
            return

        // The circle radius is in metres, so 25 km becomes 25000. Fill and stroke share one green
        // with alpha 40 of 255, and the stroke width is zero.
        mapView.map.mapObjects
            .addCircle(
                Circle(
                    Point(location!!.latitude, location!!.longitude),
                    radius.toFloat() * 1000
                ),
                Color.argb(
                    40,
                    29,
                    182,
                    108
                ),
                0F,
                Color.argb(
                    40,
                    29,
                    182,
                    108
                )
            )
    }


    fun makeRequestForMap() {
        if (location == null)
            return

        // While a request is in flight, this only records that a new one is needed. The answer's
        // callback then starts it with the location and radius current at that time.
        if (status != STATUS_NO_REQUEST) {
            status = STATUS_SHOULD_REQUEST
            return
        } else {
            // The old shops are cleared and redrawn away at once, so markers for the previous area
            // or radius are not shown while the new request runs.
            list.clear()
            redrawMapInformation(false)
            status = STATUS_MAKE_REQUEST
        }

        API.get()
            .getDeliveries(location!!.latitude, location!!.longitude, radius)
            .enqueue(object : SDFCallback<AnswersResponse?>(null, false) {
                override fun goodResponse(response: Response<AnswersResponse?>) {
                    // A follow-up for a newer place or radius is on its way: this answer is stale.
                    if (status != STATUS_NO_REQUEST) return
                    // The old contents are replaced under the same lock that redrawMapInformation
                    // uses.
                    synchronized(list) {
                        list.clear()
                        list.addAll(response.body()!!.requests)
                    }
                    // An exception thrown while redrawing is swallowed, so the callback still
                    // finishes.
                    try {
                        redrawMapInformation(false)
                    } catch (ex: Exception) {
                    }
                }

                override fun preFailure() {
                }

                override fun onResponse(
                    call: Call<AnswersResponse?>,
                    response: Response<AnswersResponse?>
                ) {
                    // Status is reset before super.onResponse, so any follow-up request is started
                    // before goodResponse, which then drops this result.
                    if (status == STATUS_SHOULD_REQUEST) {
                        status = STATUS_NO_REQUEST
                        makeRequestForMap()
                    } else status = STATUS_NO_REQUEST
                    super.onResponse(call, response)
                }

                override fun onFailure(call: Call<AnswersResponse?>, t: Throwable) {
                    // Same handoff as in onResponse: a queued follow-up starts even when this
                    // request failed.
                    if (status == STATUS_SHOULD_REQUEST) {
                        status = STATUS_NO_REQUEST
                        makeRequestForMap()
                    } else status = STATUS_NO_REQUEST
                    super.onFailure(call, t)
                }
            })

    }

    /**
     * Rebuilds the whole map in one pass under the list lock: it clears all objects, draws the
     * user marker, moves the camera if asked, draws the circle and adds a placemark for each shop.
     */
    private fun redrawMapInformation(move: Boolean) {
        synchronized(list) {
            UpdateMe(location, 5)

            if (move)
                setPos(location, ZOOM)

            updateCircle()

            list.forEach {
                // Shops that PurchaseAdditionalManager already reports as delivery points are not
                // drawn.
                if (!PurchaseAdditionalManager.isDelivery(it.id))
                    addBasketAnswer(it, false)

            }
        }
    }


    /**
     * Removes every map object, including the circle and the shop placemarks, then draws the
     * user's placemark with type 5.
     */
    fun UpdateMe(latLng: LatLng?, iconType: Int) {
        mapView.map.mapObjects.clear()
        addMarker(latLng, 5)
    }

    /**
     * Adds a placemark anchored at the bottom centre. A null point adds nothing.
     */
    fun addMarker(latLng: LatLng?, iconType: Int) {
        if (latLng == null)
            return
        val style = IconStyle()
        style.anchor = PointF(0.5F, 1F)
        mapView.map.mapObjects
            .addPlacemark(
                Point(latLng.latitude, latLng.longitude),
                ImageProvider.fromResource(requireContext(), Companion.getIcon(iconType)),
                style
            )
    }

    /**
     * Shops without coordinates are skipped. closed chooses icon type 6 instead of 4.
     */
    fun addBasketAnswer(answer: ShopAnswer, closed: Boolean) {
        if (answer.latLng == null)
            return

        val style = IconStyle()
        style.anchor = PointF(0.5F, 1F)
        val marker = mapView.map.mapObjects
            .addPlacemark(
                Point(answer.latLng.latitude, answer.latLng.longitude),
                ImageProvider.fromResource(
                    requireContext(),
                    Companion.getIcon(if (closed) 6 else 4)
                ),
                style
            )

        // The shop is stored on the placemark so onMapObjectTap can read it back.
        marker.userData = answer
        marker.addTapListener(this)
    }

    /**
     * Handles taps on shop placemarks only. It returns true for every tap, so each tap counts as
     * handled.
     */
    override fun onMapObjectTap(item: MapObject, point: Point): Boolean {
        if (item is PlacemarkMapObject && item.userData is ShopAnswer) {
            try {
                // The previous selection's icon is set back to the open icon. Any exception is
                // printed and the new selection still goes ahead.
                selectedMarker?.setIcon(
                    ImageProvider.fromResource(
                        requireContext(),
                        getIcon(4)
                    ), ic
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The panel is rebound before the new placemark is stored and given the type 6 icon.
            selectedShop = item.userData as ShopAnswer
            bindShop()
            selectedMarker = item
            try {
                item.setIcon(
                    ImageProvider.fromResource(
                        requireContext(),
                        getIcon(6)
                    ), ic
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return true
    }

    override fun badConnection() {}
    /**
     * Always returns false.
     */
    override fun notHaveData(): Boolean {
        return false
    }
}

/*
 * Converts Yandex MapKit geometry into the app's LatLng and builds map bounding boxes around sets
 * of locations, bonuses or shop answers. Each bounding-box method collects latitudes and
 * longitudes, takes their minimum and maximum, and returns a box with a (min, min) southwest
 * corner and a (max, max) northeast corner. The bonus variant first flattens every bonus's
 * location list through the List<List<E>>.sum extension. The object keeps no state.
 */
package com.calsanor.setdriver.Utils

import com.calsanor.setdriver.Models.Location
import com.calsanor.setdriver.Models.ShopAnswer
import com.calsanor.setdriver.bonuses.api.Bonus
import com.calsanor.setdriver.buy.delivery.map.LatLng
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.layers.GeoObjectTapEvent

object Utils {
    fun getLatLng(geoObjectTapEvent: GeoObjectTapEvent): LatLng {
        val geoObject = geoObjectTapEvent.geoObject
        val boundingBox = geoObject.boundingBox
        // Takes the centre of the tapped object's box by averaging its corners. For example,
        // northEast latitude 56.0 and southWest 54.0 give 55.0. A missing box or corner counts as
        // 0.0, so a null box yields (0.0, 0.0).
        val x1 = (boundingBox?.northEast?.latitude ?: 0.0) + (boundingBox?.southWest?.latitude
            ?: 0.0)
        val y1 =
            (boundingBox?.northEast?.longitude ?: 0.0) + (boundingBox?.southWest?.longitude
                ?: 0.0)
        val x = x1 / 2
        val y = y1 / 2
        return LatLng(x, y)
    }

    fun getLatLng(point: Point): LatLng {
        val x = point.latitude
        val y = point.longitude
        return LatLng(x, y)
    }

    fun generateBoundingBoxLocations(list: ArrayList<Location>): BoundingBox {

        // An empty list makes every bound 0.0, so the box collapses to a point at (0.0, 0.0). A
        // single location at (55.7, 37.6) gives a box whose two corners coincide.
        val minX = list.map { it.latLng.latitude }.minOrNull() ?: 0.0
        val maxX = list.map { it.latLng.latitude }.maxOrNull() ?: 0.0
        val minY = list.map { it.latLng.longitude }.minOrNull() ?: 0.0
        val maxY = list.map { it.latLng.longitude }.maxOrNull() ?: 0.0

        return BoundingBox(Point(minX, minY), Point(maxX, maxY))
    }


    fun generateBoundingBoxBonus(list: ArrayList<Bonus>): BoundingBox {

        // Each bound merges all bonuses' listLocations into one list, so bonuses without locations
        // add nothing.
        val minX = list.map { it.listLocations }.sum().map { it.latLng.latitude }.minOrNull() ?: 0.0
        val maxX = list.map { it.listLocations }.sum().map { it.latLng.latitude }.maxOrNull() ?: 0.0
        val minY = list.map { it.listLocations }.sum().map { it.latLng.longitude }.minOrNull() ?: 0.0
        val maxY = list.map { it.listLocations }.sum().map { it.latLng.longitude }.maxOrNull() ?: 0.0

        return BoundingBox(Point(minX, minY), Point(maxX, maxY))
    }

    /**
     * If every answer lacks a coordinate, this behaves like an empty list and returns a box at
     * (0.0, 0.0).
     */
    fun generateBoundingBoxAnswer(list: ArrayList<ShopAnswer>): BoundingBox {

        // Answers without a coordinate have no marker and add nothing.
        val minX = list.mapNotNull { it.latLng?.latitude }.minOrNull() ?: 0.0
        val maxX = list.mapNotNull { it.latLng?.latitude }.maxOrNull() ?: 0.0
        val minY = list.mapNotNull { it.latLng?.longitude }.minOrNull() ?: 0.0
        val maxY = list.mapNotNull { it.latLng?.longitude }.maxOrNull() ?: 0.0

        return BoundingBox(Point(minX, minY), Point(maxX, maxY))
    }
}

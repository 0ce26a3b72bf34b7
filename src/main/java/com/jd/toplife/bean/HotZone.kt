/*
 * Pairs a picture URL with a nullable, mutable ArrayList of HotPoint entries.
 */
package com.jd.toplife.bean

data class HotZone(val pictureUrl: String?, val hotZonesList: ArrayList<HotPoint>?)

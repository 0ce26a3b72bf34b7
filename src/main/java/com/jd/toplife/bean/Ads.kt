/*
 * Models one advertisement entry as a data class, so equals, hashCode, copy and toString cover
 * every constructor property.
 */
package com.jd.toplife.bean

/**
 * All properties may be null except skuInfoList, which must be a non-null ArrayList and, being a
 * var, can be replaced after construction.
 */
data class Ads(val desc: String?, val materialId: String?, val link: String?, val linkType: String?, val advertId: String?, val jump: Jump?,
               val sortNum: Int?,
               val biClk: String?, val extension_id: String?, val picWidth: Int?,
               val content: String?, val mcInfo: String?, val pictureUrl: String?,
               val progId: String?, val name: String?, val mci: Mci?, val clickUrl: String?,
               val bi: Bi?, val picHeight: Int?,
               val prodSrvPrefix: String?, val prodExpoSrvPrefix: String?, val expoSrv: String?,
               val groupId: String?, var skuInfoList: ArrayList<SkuInfo>)

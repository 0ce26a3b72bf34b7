package com.jd.toplife.bean

import java.util.HashMap

/**
 * Keeps every value as a nullable String, so fields such as prices or stock stay text and may be
 * null, except flexibleData, a mutable HashMap. As a data class, equals, hashCode, toString and
 * copy cover all thirty-one fields, and copy shares the same map reference.
 */
data class GroupInfo(
        val proPrice: String?,
        val pcpPrice: String?,
        val proPrice2: String?,
        val tag: String?,
        val bgPicUrl: String?,
        val rebateUrl: String?,
        val srv: String?,
        val pPrice: String?,
        val bgColor: String?,
        val realStock: String?,
        val hideCart: String?,
        val name: String?,
        val promotionTag: String?,
        val skuId: String?,
        val udi: String?,
        val pcpPrice2: String?,
        val expoSrv: String?,
        val testId: String?,
        val copyWritingDown: String?,
        val copyWriting: String?,
        val did: String?,
        val image: String?,
        val alid: String?,
        val canSell: String?,
        val pictureUrl: String?,
        val alclk: String?,
        val pPrice2: String?,
        val clickUrl: String?,
        val areaStk: String?,
        val es: String?,
        val flexibleData: HashMap<String, Any>?
)

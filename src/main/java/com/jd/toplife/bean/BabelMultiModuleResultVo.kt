/*
 * Holds result fields that all have non-null types, including SkuInfo lists keyed by string in a
 * HashMap.
 */
package com.jd.toplife.bean

data class BabelMultiModuleResultVo(
    val subCode: String,
    val returnMsg: String,
    val channelPoint: ChannelPoint,
    val skuInfoList: HashMap<String, List<SkuInfo>>,
    val code: String,
    val transParam: String,
    val msg: String,
)

package com.jd.toplife.bean

/**
 *  @describe 识别结果
 */
data class VisReState(
        val matGrpN: Int?,//匹配到的分组名数量
        val matReN: Int? //匹配到的原始结果数量
)

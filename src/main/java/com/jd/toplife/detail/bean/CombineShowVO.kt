/*
 * Describes a step: id, name, steps, components, sku list, gId and size flag, all nullable.
 */
package com.jd.toplife.detail.bean

data class CombineShowVO(
    var support_common_size: Boolean?,
    var step_name: String?,
    var steps: List<CombineStepVO>?,
    var gId: String?,
    var components: List<CombineComponentVO>?,
    var stepId: Int?,
    var skuList: List<CombineSkuVO>?
)

/*
 * Wraps a code, message, success flag and nullable DynamicPriceBean list.
 */
package com.jd.toplife.bean

data class DynamicPirceResult (var code:Int?,var message:String?,var success:Boolean?,var data:List<DynamicPriceBean>?)

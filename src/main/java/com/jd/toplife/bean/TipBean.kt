/*
 * Models a response with a status code, message, success flag and a list of nested TipVO entries.
 */
package com.jd.toplife.bean

data class TipBean (
    var code:Int?,
    var data:List<TipVO>?,
    var message:String?,
    var success:Boolean?
    ){
    /**
     * @param type 文案类型
     * @param content 文案内容
     */
    data class TipVO(
        var id:Long?,
        var content:String?,
        var url:String?,
        var type: Int
    )
}

package com.jd.toplife.detail.bean

/**
    "code": 0,
    "data": [
        "0.0",
        "0.0",
        "0.0"
    ],
    "message": "",
    "success": true
 */
data class OverAllBean (
    var code:Int?, var data:List<String>?, var message:String?, var success:Boolean?
)

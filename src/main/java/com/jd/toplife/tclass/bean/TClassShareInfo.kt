package com.jd.toplife.tclass.bean

//跳转到分享页bean信息
data class TClassShareInfo(
        var desc: String?,
        var imgUrl: String?,
        var link: String?,
        var title: String?


)

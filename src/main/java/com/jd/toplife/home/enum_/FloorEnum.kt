/*
 * Maps each floor template string to an item type, a layout resource, a BabelViewHolder class and
 * a display name. Lookups run both ways: by template when floors arrive, and by item type when a
 * view type comes back. A template or item type with no matching entry resolves to None.
 */
package com.jd.toplife.home.enum_

import com.jd.toplife.R
import com.jd.toplife.home.adapter.BabelViewHolder
import com.jd.toplife.home.floor.AdvertAndProductFloor
import com.jd.toplife.home.floor.BaseFloor
import com.jd.toplife.home.floor.HotZoneFloor
import com.jd.toplife.home.floor.MultiModuleTabFloor
import com.jd.toplife.home.floor.NormalProductFloor
import com.jd.toplife.home.floor.SpaceFloor
import com.jd.toplife.home.floor.VideoFloor

enum class FloorEnum(val template: String, val itemType: Int, val layoutId: Int, val itemClass: Class<out BabelViewHolder>, val comName: String) {
    None("none", 0, R.layout.babel_item_container, BaseFloor::class.java, "暂未支持"),
    Space("jiange", 1, R.layout.babel_item_container, SpaceFloor::class.java, "间隔"),
    HotZone("hotzone", 2, R.layout.babel_hotzone_layout, HotZoneFloor::class.java, "图片热区"),
    Basement("basement", 3, R.layout.babel_item_container, BaseFloor::class.java, "自定义商品"),
    MultiModuleTab("multiModuleTab", 4, R.layout.babel_multimodule_floor, MultiModuleTabFloor::class.java, "多模块"),
    CustomMaterial("custom_material", 5, R.layout.babel_item_container, BaseFloor::class.java, "自定义广告"),
    NormalProduct("shangpin_putong", 6, R.layout.babel_normal_product_floor, NormalProductFloor::class.java, "普通商品"),
    AdvertAndProduct("advertProduct_theme", 7, R.layout.babel_item_container, AdvertAndProductFloor::class.java, "广告+商品"),
    AdvertMulti("guanggao_beishu", 8, R.layout.babel_item_container, BaseFloor::class.java, "广告倍数"),
    VideoMulti("guanggao_tonglan", 9, R.layout.babel_guanggao_tonglan_video, VideoFloor::class.java, "视频播放");

    companion object {
        /**
         * Scans the entries in declaration order. A null or unknown template returns None, and
         * BabelAdapter.setFloors uses that result to drop the floor.
         */
        fun getByTemplate(template: String?): FloorEnum {
            FloorEnum.values()
                    .forEach {
                        if (template == it.template) {
                            return it
                        }
                    }
            return None
        }

        /**
         * Each item type from 0 to 9 is used once, so at most one entry matches; any other number
         * gives None.
         */
        fun getByItemType(itemType: Int): FloorEnum {
            FloorEnum.values()
                    .forEach {
                        if (itemType == it.itemType) {
                            return it
                        }
                    }
            return None
        }
    }

}

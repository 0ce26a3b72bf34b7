/*
 * Splits three floor templates, Basement, CustomMaterial and AdvertMulti, into sub-styles, each
 * with its own item type, layout and holder class. getByFloor reads a floor's template and style
 * fields to pick an item type, and getByItemType turns that number back into its entry. Item types
 * here run from 0 to 7 and are numbered apart from FloorEnum's.
 */
package com.jd.toplife.home.enum_

import com.jd.toplife.R
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.adapter.BabelViewHolder
import com.jd.toplife.home.floor.AdvertMultiFloor
import com.jd.toplife.home.floor.BaseFloor
import com.jd.toplife.home.floor.BasementSlideFloor
import com.jd.toplife.home.floor.BasementThreeInRowFloor
import com.jd.toplife.home.floor.BasementTwoInRowFloor
import com.jd.toplife.home.floor.CMCarouselFloor
import com.jd.toplife.home.floor.CMSingleFloor
import com.jd.toplife.home.floor.CMSlideFloor

/**
 * The style field is compared, as a string, with a floor's styleId or an element's style. The same
 * style value appears under several templates, so every lookup filters by template first.
 */
enum class StyleEnum(val template: String, val itemType: Int, val style: String, val layoutId: Int, val itemClass: Class<out BabelViewHolder>, val comName: String) {

    None(FloorEnum.None.template, 0, "-1", R.layout.babel_item_container, BaseFloor::class.java, "暂未支持"),
    BThreeInRow(FloorEnum.Basement.template, 1, "2", R.layout.babel_basement_threeinrow_layout, BasementThreeInRowFloor::class.java, "一行三"),
    BSlide(FloorEnum.Basement.template, 2, "3", R.layout.babel_basement_slide_layout, BasementSlideFloor::class.java, "侧滑"),
    BTwoInRow(FloorEnum.Basement.template, 3, "1", R.layout.babel_basement_twoinrow_layout, BasementTwoInRowFloor::class.java, "一行二--瀑布流"),
    Single(FloorEnum.CustomMaterial.template, 4, "0", R.layout.custom_material_single, CMSingleFloor::class.java, "一行一"),
    SlideCM(FloorEnum.CustomMaterial.template, 5, "1", R.layout.custom_material_slide, CMSlideFloor::class.java, "侧滑"),
    Carousel(FloorEnum.CustomMaterial.template, 6, "2", R.layout.custom_matrial_carousel, CMCarouselFloor::class.java, "轮播"),
    AThreeInRow(FloorEnum.AdvertMulti.template, 7, "1", R.layout.babel_advert_multi_floor, AdvertMultiFloor::class.java, "一行三");

    companion object {
        /**
         * Returns an item type, not an entry. A null floor, any other template, or a floor with no
         * matching style all give 0, the None type.
         */
        fun getByFloor(floor: Floor?): Int {
            var result = StyleEnum.None.itemType
            when (floor?.template) {
                // Example: a Basement floor with styleId "3" matches BSlide and gives 2; styleId
                // "9" matches nothing and gives 0.
                FloorEnum.Basement.template -> {
                    result = StyleEnum.values()
                            .filter {
                                it.template == FloorEnum.Basement.template
                            }.firstOrNull {
                                floor.styleId == it.style
                            }?.itemType ?: StyleEnum.None.itemType
                }

                FloorEnum.CustomMaterial.template -> {
                    // Only the first element of the flexible floor decides the style; a null or
                    // empty element list leaves hasFindStyle false.
                    var hasFindStyle = false
                    floor.flexibleFloor?.elementList?.let { elements ->
                        if (elements.isNotEmpty()) {
                            val element = elements[0]
                            hasFindStyle = true
                            // Type "1" always gives Single (4). Type "101" looks the element's
                            // style up among the three CustomMaterial entries, so style "2" gives
                            // Carousel (6) and style "0" gives Single. Any other type clears the
                            // flag.
                            when (element?.type) {
                                "1" -> result = StyleEnum.Single.itemType
                                "101" -> StyleEnum.values()
                                        .filter {
                                            it.template == FloorEnum.CustomMaterial.template
                                        }
                                        .forEach {
                                            when (element?.style) {
                                                it.style -> {
                                                    result = it.itemType
                                                    // return@forEach only ends this lambda call, not the
                                                    // loop; because the three styles differ, at most one
                                                    // entry sets result.
                                                    return@forEach
                                                }
                                            }
                                        }
                                else -> hasFindStyle = false
                            }
                        }
                    }
                    // An unset flag forces 0. A "101" element whose style matches no entry also
                    // ends at 0, because result keeps its initial value.
                    if (!hasFindStyle) {
                        result = StyleEnum.None.itemType
                    }
                }
                FloorEnum.AdvertMulti.template -> {
                    // Example: styleId "1" matches AThreeInRow and gives 7.
                    result = StyleEnum.values()
                            .filter {
                                it.template == FloorEnum.AdvertMulti.template
                            }
                            .firstOrNull {
                                floor.styleId == it.style
                            }?.itemType ?: StyleEnum.None.itemType
                }

            }
            return result
        }

        /**
         * Any number outside 0 to 7 returns None.
         */
        fun getByItemType(itemType: Int): StyleEnum {
            StyleEnum.values()
                    .forEach {
                        if (itemType == it.itemType) {
                            return it
                        }
                    }
            return None
        }
    }

}

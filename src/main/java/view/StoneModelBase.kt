/*
 * Base LinearLayout for floor views, holding nullable string fields that start as null.
 */
package view

import android.content.Context
import android.widget.LinearLayout

open class StoneModelBase(context: Context): LinearLayout(context) {
    var floorTitle: String? = null
    var keywords: String? = null
    var venderId: String? = null
    var shopId: String? = null
    var subShopId: String? = null
}

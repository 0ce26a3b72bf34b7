/*
 * Callback for a tapped category, carrying the TwoCate item with its position, row and column.
 */
package com.jd.toplife.category

import com.jd.toplife.category.bean.TwoCate

interface CategoryClickListener {
    fun onCategoryClick(cate: TwoCate?, position: Int, row: Int, column: Int)
}

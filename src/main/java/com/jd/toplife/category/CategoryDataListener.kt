/*
 * Two callbacks, one for loaded categories and one for a selection, each receiving a TwoCate list
 * and a single firstCate.
 */
package com.jd.toplife.category

import com.jd.toplife.category.bean.TwoCate

interface CategoryDataListener {
    fun onCategoriesLoaded(oneCates: List<TwoCate>?, firstCate: TwoCate?)

    fun onCategorySelected(twoCates: List<TwoCate>?, firstCate: TwoCate?)
}

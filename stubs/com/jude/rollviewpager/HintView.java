// Stands in for com.jude.rollviewpager's HintView (a carousel library no registry serves): the
// page indicator a RollPagerView shows.
package com.jude.rollviewpager;

public interface HintView {

    /** Builds the indicator for length pages; gravity 0 left, 1 centre, 2 right. */
    void initView(int length, int gravity);

    void setCurrent(int current);
}

/*
 * Orders logistics companies by sort letter, with "@" placed first and "#" placed last.
 */
package com.jd.toplife.view.logistics;

import com.jd.toplife.bean.CSLogisticsCompanyBean;

import java.util.Comparator;

/**
 * Raw Comparator, so an argument of any other type fails its cast with ClassCastException.
 */
public class LogisticsCompanyComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        CSLogisticsCompanyBean c1 = (CSLogisticsCompanyBean) o1;
        CSLogisticsCompanyBean c2 = (CSLogisticsCompanyBean) o2;
        return compareSortLetters(c1, c2);
    }

    public int compareSortLetters(CSLogisticsCompanyBean c1, CSLogisticsCompanyBean c2) {
        // Equal sortLetters compare as 0. Otherwise the c1 checks run before the c2 checks.
        if (c1.getSortLetters().equals(c2.getSortLetters())) {
            return 0;
        } else if (c1.getSortLetters().equals("@")
                || c2.getSortLetters().equals("#")) {
            return -1;
        } else if (c1.getSortLetters().equals("#")
                || c2.getSortLetters().equals("@")) {
            return 1;
        } else {
            // Letters outside the two markers use plain String order, so "A" comes before "B".
            return c1.getSortLetters().compareTo(c2.getSortLetters());
        }
    }
}

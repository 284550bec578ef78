package com.allario.datausesmonitor.utils;

/**
 * The periods the usage figures cover; getSortEnum maps 0 to 4 onto them in this order.
 */
public enum SortEnum {
    TODAY, YESTERDAY, THIS_WEEK, THIS_MONTH, THIS_YEAR;

    public static SortEnum getSortEnum(int value) {
        return values()[value];
    }
}

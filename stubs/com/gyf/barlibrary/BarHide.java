// Stands in for com.gyf.barlibrary's BarHide (a status bar library no registry serves).
package com.gyf.barlibrary;

public enum BarHide {
    /** Hides the status bar and the navigation bar. */
    FLAG_HIDE_BAR
}

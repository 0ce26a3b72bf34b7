/*
 * Defines a checkable tab item that exposes an id and a listener for checked-state changes.
 */
package kale.bottomtab;

import android.widget.Checkable;

public interface BottomTabItem extends Checkable {

    int getId();

    void setOnCheckedChangeWidgetListener(OnCheckedChangeWidgetListener listener);

    interface OnCheckedChangeWidgetListener {
        /**
         * Passes the item itself, so one listener can serve several tabs.
         */
        void onCheckedChanged(BottomTabItem widget, boolean isCheck);
    }

}

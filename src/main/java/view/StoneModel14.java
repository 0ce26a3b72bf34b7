package view;

import android.content.Context;

import com.jd.toplife.bean.FirstPageBean;

/**
 * Floor type 14 of a shop page. Its callers give it only the floor, so it is shown as the floor's
 * image, the way StoneModel13 shows one.
 */
public class StoneModel14 extends StoneModel13 {
    public StoneModel14(Context context, FirstPageBean.Floor entity) {
        // Adds nothing to StoneModel13, so any change there changes this floor too.
        super(context, entity);
    }
}

package kale.bottomtab.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.toplife.bottombar.DemoActivity;
import com.jd.toplife.Taps;
import com.jd.toplife.bottombar.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomTabGroupTest {

    @Test
    public void tappingATabChecksItAloneAndTellsItsId() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // DemoActivity's tab group is the first child of the content view.
        BottomTabGroup group = (BottomTabGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BottomTab first = (BottomTab) group.getChildAt(0);
        BottomTab second = (BottomTab) group.getChildAt(1);
        final List<Integer> told = new ArrayList<>();
        group.setOnCheckedChangeListener((g, id) -> told.add(id));

        // The second tab carries the "TopLife" title and a visible hint; the first tab's hint is
        // gone.
        assertEquals("TopLife", ((TextView) second.findViewById(R.id.tab_title)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tab_hint).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tab_hint).getVisibility());

        Taps.tap(first);
        Taps.tap(second);
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        // A tap on the checked tab keeps it checked and tells nothing new.
        Taps.tap(second);
        assertTrue(second.isChecked());
        // The listener heard each tab once, in tap order.
        assertEquals(List.of(first.getId(), second.getId()), told);

        group.clearCheck();
        assertFalse(second.isChecked());
        // clearCheck unchecks the tab without telling the listener.
        assertEquals(2, told.size());
    }
}

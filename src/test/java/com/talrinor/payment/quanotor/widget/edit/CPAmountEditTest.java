package com.talrinor.payment.quanotor.widget.edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPAmountEditTest {

    @Test
    public void groupsThousandsAndKeepsTwoDecimals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CPAmountEdit edit = new CPAmountEdit(activity);
        // Digits are grouped by threes from the right of the whole part.
        edit.setText("1234567");
        assertEquals("1,234,567", edit.getText().toString());
        edit.setText("1234.567");
        // The third decimal is cut off, not rounded: 1234.567 becomes 1,234.56.
        assertEquals("1,234.56", edit.getText().toString());
    }
}

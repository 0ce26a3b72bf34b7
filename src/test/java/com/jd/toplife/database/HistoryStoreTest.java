package com.jd.toplife.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    @Test
    public void keepsEachKeywordOnceNewestFirstAndNoBlankOnes() {
        // Blank, empty and null words are dropped; "aurel" is saved twice but must appear once.
        for (String word : Arrays.asList("aurel", "handbag", "  ", "", null, "aurel", "quartz")) {
            HistoryStore.saveKeyword(word);
        }
        // Searched again, "aurel" moves up over "handbag" (saved within the same millisecond).
        assertEquals(Arrays.asList("quartz", "aurel", "handbag"), HistoryStore.loadKeywords());
    }
}

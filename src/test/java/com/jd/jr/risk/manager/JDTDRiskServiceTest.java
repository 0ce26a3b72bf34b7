package com.jd.jr.risk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.jr.risk.util._bx_SharedPreference_Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.RiskServer;

@RunWith(RobolectricTestRunner.class)
public class JDTDRiskServiceTest {

    @Test
    public void deviceNotListedGoesOnToTheNativeCheckWhichIsAbsentHere() throws Exception {
        RiskServer.start();
        // A fresh process: the service keeps the first Application it was given and its preference
        // helper the first preferences, so an earlier test's (with its remote flag) stay in this JVM.
        JDTDRiskService.app = null;
        java.lang.reflect.Field preferences = _bx_SharedPreference_Util.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        int before = RiskServer.requests().size();
        Integer[] code = new Integer[1];
        String[] data = {"unset"};
        JDTDRiskService.getInstanceService().payRiskValidationWithData(RuntimeEnvironment.getApplication(),
                "order-1", "fingerprint", "1", (c, encrypted) -> {
                    code[0] = c;
                    data[0] = encrypted;
                });

        for (int i = 0; i < 200 && code[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(JDTDRiskService.ERROR_NDK_LOAD_ERROR), code[0]);
        assertNull(data[0]);
        List<String> requests = RiskServer.requests();
        assertEquals(before + 1, requests.size());
        JSONObject query = new JSONObject(requests.get(before));
        assertEquals("B", query.getString("borw"));
        assertTrue(query.has("model"));
    }

    @Test
    public void twoRequestsInARowEachGetTheirOwnAnswer() throws Exception {
        RiskServer.start();
        Integer[] first = new Integer[1];
        Integer[] second = new Integer[1];
        JDTDRiskService.getInstanceService().payRiskValidationWithData(RuntimeEnvironment.getApplication(),
                "order-1", "fingerprint", "1", (c, encrypted) -> first[0] = c);
        JDTDRiskService.getInstanceService().payRiskValidationWithData(RuntimeEnvironment.getApplication(),
                "order-2", "fingerprint", "1", (c, encrypted) -> second[0] = c);

        for (int i = 0; i < 200 && (first[0] == null || second[0] == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(JDTDRiskService.ERROR_NDK_LOAD_ERROR), first[0]);
        assertEquals(Integer.valueOf(JDTDRiskService.ERROR_NDK_LOAD_ERROR), second[0]);
    }
}

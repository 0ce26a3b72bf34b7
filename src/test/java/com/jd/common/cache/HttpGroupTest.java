package com.jd.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.toplife.base.BaseApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.AddressBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpGroupTest {

    /** What reached a task's listener. */
    static class Outcome implements HttpGroup.FullCallback {
        /**
         * Only one of these two is expected to be set; send waits until either is.
         */
        DownloadInfo result;
        HttpError error;

        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo result) {
            this.result = result;
        }

        @Override
        public void onError(HttpError error) {
            this.error = error;
        }
    }

    @Before
    public void startServer() {
        ShopServer.start();
        ShopServer.reset();
        ApiConfig.refreshApiHost();
        // The global params are static, so each test clears any a previous one set, such as the
        // address test's login key.
        RequestTask.setGlobalParams(null);
    }

    private static RequestTask addressTask(String json) throws Exception {
        RequestTask task = new RequestTask();
        task.setPath("address/get");
        task.setJsonParams(new JSONObject(json));
        return task;
    }

    private static Outcome send(RequestTask task) throws InterruptedException {
        Outcome outcome = new Outcome();
        task.setListener(outcome);
        new HttpGroup(task).start();
        // Waits up to ten seconds, idling the main looper on each pass so callbacks posted to it
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (outcome.result == null && outcome.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After a timeout both fields are null.
        return outcome;
    }

    private static ShopServer.Received last(String path) {
        // Searched from the end so that the latest request to the path is found.
        for (int i = ShopServer.received.size() - 1; i >= 0; i--) {
            if (ShopServer.received.get(i).path.equals(path)) {
                return ShopServer.received.get(i);
            }
        }
        return null;
    }

    private static RequestTask cartTask(int op, String json) throws Exception {
        RequestTask task = new RequestTask();
        task.setPath("cart/" + op + "/do");
        // The request id comes back as the result's message, as the cart read checks.
        task.setRequestId("cart" + op);
        task.setJsonParams(new JSONObject(json));
        return task;
    }

    @Test
    public void cartPostsJsonBodyToSettingHostAndParsesTheSums() throws Exception {
        Outcome added = send(cartTask(2, "{\"operate\":2,\"skus\":[{\"id\":\"100001\",\"num\":2},{\"id\":\"100002\",\"num\":1}]}"));
        assertNotNull(added.result);

        ShopServer.Received got = last("/cart/2/do");
        assertEquals("POST", got.method);
        assertEquals("app", got.params.get("clientType"));
        assertEquals("1-72-2819-0", got.params.get("areas"));
        // The JSON params travel as a form field named "body".
        assertEquals(2, new JSONObject(got.params.get("body")).getJSONArray("skus").getJSONObject(0).getInt("num"));

        Outcome read = send(cartTask(1, "{\"operate\":1}"));
        assertEquals("cart1", read.result.getMessage());
        JsonObjectWrapper data = read.result.getState().getJsonObject("data");
        assertEquals("30200.00", data.getJsonObject("totalPromotionPrice").getStringOrNull("amount"));
        // Two of 100001 and one of 100002 were added: three items.
        assertEquals(3, data.getIntegerValue("checkedWareNum"));
        assertEquals(2, data.getJSONArrayOrNull("venderShopCartList").getItem(0).getJSONArrayOrNull("sortedList").length());
        // The HTTP-DNS query went to the same setting's server.
        assertNotNull(last("/103/d"));
    }

    @Test
    public void getPutsPathQueryParamsAndCommonParamsInTheUrl() throws Exception {
        RequestTask task = new RequestTask();
        // Type 0 sends a GET, so the params go into the URL.
        task.setType(0);
        // A query already in the path is kept, and the params are added after it.
        task.setPath("tip/get?tipPosition=2");
        task.putParam("source", "2");
        Outcome outcome = send(task);

        assertNotNull(outcome.result);
        ShopServer.Received got = last("/tip/get");
        assertEquals("GET", got.method);
        assertEquals("2", got.params.get("tipPosition"));
        assertEquals("2", got.params.get("source"));
        // A common param that the task never set.
        assertEquals("android", got.params.get("c"));
        // The answer's data: the tips shown at position 2.
        assertEquals(1, outcome.result.getState().getJSONArrayOrNull("data").length());
    }

    @Test
    public void failedRequestReachesOnErrorWithItsTag() throws Exception {
        RequestTask task = new RequestTask();
        task.setPath("nowhere/at/all");
        // The rule comes back as the error's message.
        task.setRule("1021");
        Outcome outcome = send(task);

        assertNull(outcome.result);
        assertNotNull(outcome.error);
        // An unknown path gives error code 4 and no result.
        assertEquals(4, outcome.error.getCode());
        assertEquals("1021", outcome.error.getMessage());
    }

    @Test
    public void appendQueryToUrlPicksTheSeparator() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a", "1");
        params.put("b", "2");
        assertEquals("http://h/p?a=1&b=2", HttpGroup.appendQueryToUrl("http://h/p", params));
        assertEquals("http://h/p?x=0&a=1&b=2", HttpGroup.appendQueryToUrl("http://h/p?x=0", params));
        // An existing "?" or a trailing "&" is reused, never doubled.
        assertEquals("http://h/p?a=1&b=2", HttpGroup.appendQueryToUrl("http://h/p?", params));
        assertEquals("http://h/p?x=0&a=1&b=2", HttpGroup.appendQueryToUrl("http://h/p?x=0&", params));
    }

    @Test
    public void jsonWrapperReadsMissingAndMistypedFieldsAsEmpty() throws Exception {
        // "n" is a string that reads as 12, "s" is null, "n" is no object, and the array's 3 is no
        // object, so each of these reads as null or empty.
        JsonObjectWrapper json = new JsonObjectWrapper("{\"n\":\"12\",\"s\":null,\"o\":{\"b\":true},\"a\":[{\"x\":1},3]}");
        assertEquals(Integer.valueOf(12), json.getIntegerOrNull("n"));
        assertNull(json.getStringOrNull("s"));
        assertEquals("", json.getStringValue("missing"));
        assertEquals(0, json.getIntegerValue("missing"));
        assertTrue(json.getJsonObject("o").getBooleanValue("b"));
        assertNull(json.getJsonObject("n"));
        assertEquals(1, json.getJSONArrayOrNull("a").getItem(0).getIntegerValue("x"));
        assertNull(json.getJSONArrayOrNull("a").getItem(1));
    }

    @Test
    public void savedAddressComesBackAsAddressBeans() throws Exception {
        HashMap<String, String> login = new HashMap<String, String>();
        login.put("pt_key", "key-of-user");
        // The address calls need this login key; loginAnswerReachesOnErrorAsType3 shows what
        // happens without one.
        RequestTask.setGlobalParams(login);
        Outcome saved = send(addressTask("{\"operate\":16,\"id\":0,\"name\":\"Li\",\"mobile\":\"13800000000\","
                + "\"provinceId\":1,\"cityId\":72,\"countyId\":2819,\"townId\":0,\"addressDetail\":\"Road 1\",\"addressDefault\":1}"));
        // The data of 1 matches the saved address's id in the list below.
        assertEquals(Integer.valueOf(1), saved.result.getState().getIntegerOrNull("data"));

        Outcome listed = send(addressTask("{\"operate\":10}"));
        JSONArray data = new JSONObject(listed.result.getUrl()).getJSONArray("data");
        ArrayList<AddressBean> addresses = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<AddressBean>>() {
        }.getType());
        assertEquals(1, addresses.size());
        assertEquals(1, addresses.get(0).getId());
        assertEquals("Road 1", addresses.get(0).getAddressDetail());
        assertEquals(72, addresses.get(0).getCityId());
        assertEquals(1, addresses.get(0).getAddressDefault());
    }

    @Test
    public void loginAnswerReachesOnErrorAsType3() throws Exception {
        // There is no pt_key, because setUp cleared the global params, so the server gives its
        // login answer.
        RequestTask task = addressTask("{\"operate\":10}");
        task.setRequestId("addr");
        Outcome outcome = send(task);

        assertNotNull(outcome.error);
        assertEquals(3, outcome.error.getCode());
        assertEquals("3", outcome.error.getType());
        // The request id comes back as the error's message.
        assertEquals("addr", outcome.error.getMessage());
    }
}

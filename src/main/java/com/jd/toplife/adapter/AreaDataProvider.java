/*
 * Loads the four levels of an address picker (province, city, county, street) from the "area/get"
 * request, where "operate" picks the level and "areaId" names the parent area. Each provide method
 * stores its receiver in a per-level field, sets the shared response handler's areaLevel and sends
 * the request. When the reply arrives, onEnd reads areaLevel to choose the list type to parse and
 * the receiver to call. One handler and one areaLevel serve all four levels, so each reply is
 * routed by the value areaLevel holds at that moment, and the order of calls and replies decides
 * which receiver gets it.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.request.AddressRequests;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaDataProvider implements chihane.jdaddressselector.AddressProvider {
    private Context context;
    private AddressReceiver<Province> provinceCallback;
    private AddressReceiver<City> cityCallback;
    private AddressReceiver<County> countyCallback;
    private AddressReceiver<Street> streetCallback;


    /**
     * The context is cast to BaseActivity on every request, so it must be one, or each provide
     * call throws ClassCastException.
     */
    public AreaDataProvider(Context context) {

        this.context = context;
    }

    /**
     * Every message sent here falls to the default case and is reported as handled by returning
     * true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Created by the first provide call of any level and reused afterwards, so every request
     * shares this one instance and its areaLevel.
     */
    private AreaResponseHandler responseHandler;

    @Override
    public void provideProvinces(AddressReceiver<Province> callback) {
        provinceCallback = callback;
        if (responseHandler == null) {
            responseHandler = new AreaResponseHandler();
        }
        // Level code 20 matches the "operate" value sent below. Provinces have no parent id from
        // the picker, so "0" is sent as areaId.
        responseHandler.areaLevel = 20;
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", "20");
        params.put("areaId", "0");
        AddressRequests.sendRequest((BaseActivity) context, responseHandler, 0, "area/get", params, true);
    }


    @Override
    public void provideCitiesWith(int provinceId, AddressReceiver<City> callback) {
        cityCallback = callback;
        if (responseHandler == null) {
            responseHandler = new AreaResponseHandler();
        }
        responseHandler.areaLevel = 21;
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", "21");
        // The int id is sent as text, for example 5 becomes "5".
        params.put("areaId", provinceId + "");
        AddressRequests.sendRequest((BaseActivity) context, responseHandler, 0, "area/get", params, true);
    }

    @Override
    public void provideCountiesWith(int cityId, AddressReceiver<County> callback) {
        if (responseHandler == null) {
            responseHandler = new AreaResponseHandler();
        }
        countyCallback = callback;
        responseHandler.areaLevel = 22;
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", "22");
        params.put("areaId", cityId + "");
        AddressRequests.sendRequest((BaseActivity) context, responseHandler, 0, "area/get", params, true);
    }

    @Override
    public void provideStreetsWith(int areaId, AddressReceiver<Street> callback) {
        if (responseHandler == null) {
            responseHandler = new AreaResponseHandler();
        }
        streetCallback = callback;
        responseHandler.areaLevel = 23;
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", "23");
        params.put("areaId", areaId + "");
        AddressRequests.sendRequest((BaseActivity) context, responseHandler, 0, "area/get", params, true);

    }


    /**
     * Turns a finished request into a typed list for the receiver picked by areaLevel. Only onEnd
     * does work: onReady and onError are empty, so a failed request reaches no receiver.
     */
    private class AreaResponseHandler implements HttpGroup.FullCallback {
        // Level of the pending request: 20 province, 21 city, 22 county, 23 street
        public int areaLevel;
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            String jsonString = info.getUrl();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A reply is read as an object with a "data" array and a "success" flag. A missing
                // or JSON-null flag counts as false.
                JSONArray jsonArray = jsonObject.isNull("data") ? null : jsonObject.getJSONArray("data");
                boolean isSuccess = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
                // If success is false, no receiver is called at all. If success is true but data
                // is null, the receiver for the current level gets null. An areaLevel outside
                // 20..23 sends nothing.
                if (isSuccess) {
                    Gson gson = new Gson();
                    if (areaLevel == 20) {
                        if (jsonArray != null) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<Province> at runtime, so Gson builds Province objects instead
                            // of generic maps. The same holds for the other three levels.
                            List<Province> provinceList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Province>>() {
                            }.getType());
                            provinceCallback.send(provinceList);
                        } else {
                            provinceCallback.send(null);
                        }
                    } else if (areaLevel == 21) {
                        if (jsonArray != null) {
                            List<City> cityList = gson.fromJson(jsonArray.toString(), new TypeToken<List<City>>() {
                            }.getType());
                            cityCallback.send(cityList);
                        } else {
                            cityCallback.send(null);
                        }
                    } else if (areaLevel == 22) {
                        if (jsonArray != null) {
                            List<County> countyList = gson.fromJson(jsonArray.toString(), new TypeToken<List<County>>() {
                            }.getType());
                            countyCallback.send(countyList);
                        } else {
                            countyCallback.send(null);
                        }
                    } else if (areaLevel == 23) {
                        if (jsonArray != null) {
                            List<Street> streetList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Street>>() {
                            }.getType());
                            streetCallback.send(streetList);
                        } else {
                            streetCallback.send(null);
                        }
                    }
                }
            } catch (JSONException e) {
                // A body that is not valid JSON, or a field of the wrong type, ends here; the
                // error is only printed and no receiver is called.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {

        }
    }
}

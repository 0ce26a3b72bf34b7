/*
 * Sends the device report JSON to the service and turns the reply into typed results. createLogo
 * posts to the eid endpoint and returns the device ID, and getGrey posts to the config endpoint
 * and returns a ConfigResult. Both go through request, which posts the body, unwraps the response
 * envelope in LogoResponse and hands its data object to the parser the caller chose.
 */
package logo;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoNetHelper {
    public static String createLogo(String deviceInfoJson) throws IOException, LogoException {
        if (DebugConfig.debug) {
            Log.i("LogoNetHelper", "createLogo:" + deviceInfoJson);
        }
        // The cast holds because EidParser.parse always returns the TextResult built by parseEid.
        TextResult eidResult = (TextResult) request(ApiUrls.eidUrl, deviceInfoJson, new EidParser());
        return eidResult.text;
    }

    public static ConfigResult getGrey(String deviceInfoJson) throws IOException, LogoException {
        if (DebugConfig.debug) {
            Log.i("LogoNetHelper", "getgrey:" + deviceInfoJson);
        }
        // The cast relies on GlobalConfigParser producing a ConfigResult.
        return (ConfigResult) request(ApiUrls.configUrl, deviceInfoJson, new GlobalConfigParser());
    }

    /**
     * 1 POST json
     * 2 parse response
     * 3 parse data
     * 4 return ParseResult
     *
     * @throws IOException
     * @throws LogoException
     */
    private static ParseResult request(String urlString, String body,
                                       ResultParser<? extends ParseResult> resultParser) throws IOException, LogoException {
        //POST json
        String responseString = HttpClient.post(urlString, body);
        if (DebugConfig.debug) {
            Log.d("LogoNetHelper", "urlString=" + urlString + ",response=" + responseString);
        }
        //解析response
        LogoResponse logoResponse = new LogoResponse(responseString);

        //解析data
        ParseResult result = resultParser.parse(logoResponse.data);
        return result;
    }

    /**
     * Unwraps the reply envelope. Status 200 yields the data object, and any other status throws
     * ResponseException carrying the code and the raw response.
     */
    static class LogoResponse {
        JSONObject data;

        public LogoResponse(String response) throws LogoException, ResponseException {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int statuscode = jsonObject.getInt("statuscode");
                // For example, {"statuscode":200,"data":{"eid":"x"}} leaves data as {"eid":"x"},
                // while a statuscode of 500 throws.
                if (statuscode == 200) {
                    data = jsonObject.getJSONObject("data");
                } else {
                    // A non-200 reply without a message key fails here and is reported as a format
                    // error instead of a ResponseException.
                    String message = jsonObject.getString("message");
                    if (DebugConfig.debug) {
                        Log.e("LogoNetHelper", "http fail :" + message);
                    }
                    throw new ResponseException(String.valueOf(statuscode), response);
                }
            } catch (JSONException e) {
                if (DebugConfig.debug) {
                    e.printStackTrace();
                }
                // Malformed JSON, a missing statuscode or missing data all end here as
                // JSON_FORMAT_ERROR with the raw response attached.
                throw new LogoException(ErrorCode.JSON_FORMAT_ERROR.describeResponse(response));
            }
        }
    }
}

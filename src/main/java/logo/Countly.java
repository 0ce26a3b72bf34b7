/*
 * Reports errors for the process through one shared instance: init binds a Context, opens the
 * ConnectionStore, points the RequestDispatcher at ApiUrls.errorMsgUrl and flushes anything left
 * queued. recordError builds a JSON report from runtime, device and app fields, passes its text
 * through LoadDoor's encode and queues the result for background posting. init must run first,
 * since the report builders and the dispatcher need the context.
 */
package logo;

import android.content.Context;
import android.util.Log;

import com.jd.sec.logo.LoadDoor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Countly {
    private Context context;
    // default debug off
    private boolean enabled = DebugConfig.enabled;
    static final String TAG = "Countly";
    private RequestDispatcher dispatcher = new RequestDispatcher();
    private static final UniqueClock clock = new UniqueClock();

    Countly() {
    }

    public static Countly getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized Countly init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("valid mContext is required");
        }
        this.context = context;
        ConnectionStore store = new ConnectionStore(context);
        dispatcher.setUrl(ApiUrls.errorMsgUrl);
        dispatcher.setStore(store);
        dispatcher.setContext(context);
        dispatcher.submitPending();
        return this;
    }

    /**
     * Reflects DebugConfig.enabled as read when the instance was created; later changes to that
     * flag are not seen here.
     */
    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized Countly recordError(ErrorCode errorCode) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", 1);
        json.put("timestamp", Countly.getUniqueTimestamp());
        RuntimeInfo.addErrorInfo(errorCode, json);
        DeviceInfo.addDeviceInfo(context, json);
        AppInfo.addAppInfo(context, json);
        if(getInstance().isEnabled()) {
            Log.d(TAG, json.toString());
        }
        String api = LoadDoor.getInstance().encode(context, json.toString());
        Countly.getInstance().dispatcher.recordConnection(api);
        return this;
    }

    static synchronized long getUniqueTimestamp() {
        return clock.nextUniqueTimestamp();
    }

    /**
     * Remembers up to the last 10 timestamps it handed out, so calls within one millisecond still
     * get distinct values.
     */
    static class UniqueClock {
        final long offset = 0l;
        final List<Long> timestamps = new ArrayList<Long>(10);
        long currentTime() {
            return System.currentTimeMillis() + offset;
        }
        synchronized long nextUniqueTimestamp() {
            long tmp = currentTime();
            // When more than two are remembered and the clock reads earlier than all of them, the
            // history is reset instead of bumping forward. Otherwise the value is raised past any
            // repeat: with 1000 and 1001 already given, a call at 1000 returns 1002. The oldest
            // entries are dropped to keep at most 10.
            if (timestamps.size() > 2 && tmp < Collections.min(timestamps)) {
                timestamps.clear();
                timestamps.add(tmp);
            } else {
                while (timestamps.contains(tmp)) tmp++;
                while (timestamps.size() >= 10) {
                    timestamps.remove(0);
                }
                timestamps.add(tmp);
            }
            return tmp;
        }
    }

    /**
     * The holder class defers creating the singleton until getInstance first runs.
     */
    static class InstanceHolder {
        static final Countly instance = new Countly();
    }
}

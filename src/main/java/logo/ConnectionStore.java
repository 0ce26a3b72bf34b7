/*
 * Keeps a queue of pending report payloads in one SharedPreferences string, with entries joined by
 * ":::". RequestDispatcher appends to it, and EventSender reads the head and removes entries once
 * they are sent. Both writers are synchronized on the store, and each write commits synchronously.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ConnectionStore {
    private final SharedPreferences prefs;

    ConnectionStore(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("must provide valid context");
        }
        this.prefs = context.getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE);
    }

    public String[] getConnections() {
        // An empty or missing value means an empty queue, so split is never applied to "", which
        // would give one empty entry.
        String connections = prefs.getString("CONNECTIONS", "");
        if (connections.length() == 0) {
            return new String[0];
        } else {
            return connections.split(":::");
        }
    }

    public boolean isEmpty() {
        String connections = prefs.getString("CONNECTIONS", "");
        return connections.length() == 0;
    }

    public synchronized void addConnection(String connection) {
        if (connection != null && connection.length() > 0) {
            List<String> list = new ArrayList<String>(Arrays.asList(getConnections()));
            // At 100 queued entries new payloads are dropped without notice until EventSender
            // clears room.
            if (list.size() < 100) {
                list.add(connection);
                prefs.edit().putString("CONNECTIONS", join(list, ":::")).commit();
            }
        }
    }

    public synchronized void removeConnection(String connection) {
        if (connection != null && connection.length() > 0) {
            List<String> list = new ArrayList<String>(Arrays.asList(getConnections()));
            // Removes only the first equal entry, and skips the write when nothing matched.
            if (list.remove(connection)) {
                prefs.edit().putString("CONNECTIONS", join(list, ":::")).commit();
            }
        }
    }

    /**
     * The separator goes only between items, e.g. ["a","b"] gives "a:::b" and an empty collection
     * gives "".
     */
    static String join(Collection<String> collection, String separator) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String item : collection) {
            sb.append(item);
            i++;
            if (i < collection.size()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}

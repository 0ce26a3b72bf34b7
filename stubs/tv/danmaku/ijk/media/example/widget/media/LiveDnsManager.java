// Stands in for ijkplayer's LiveDnsManager (tv.danmaku.ijk.media.example.widget.media): keeps the
// video URLs that are about to play so that their hosts can be resolved ahead; IjkVideoView asks
// it for a URL's address.
package tv.danmaku.ijk.media.example.widget.media;

import android.net.Uri;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LiveDnsManager {
    private static final LiveDnsManager INSTANCE = new LiveDnsManager();
    private final Map<String, String> hosts = new LinkedHashMap<>();

    private LiveDnsManager() {
    }

    public static LiveDnsManager getInstance() {
        return INSTANCE;
    }

    /** Notes the URL's host, to be resolved when first asked for. */
    public synchronized void addLiveUrl(String url) {
        if (url == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (host != null && !hosts.containsKey(host)) {
            hosts.put(host, null);
        }
    }

    /** The address of the URL's host, resolved once; null when it cannot be resolved. */
    public synchronized String getAddress(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        String address = hosts.get(host);
        if (address == null) {
            try {
                address = InetAddress.getByName(host).getHostAddress();
                hosts.put(host, address);
            } catch (Exception e) {
                return null;
            }
        }
        return address;
    }
}

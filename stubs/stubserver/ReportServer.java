package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the analytics upload server (the analytics SDK's host report.example, reached as
 * {@code <toplife.server>/report.example}). Opens each upload (Base64 of a 16-byte IV and the
 * AES/CBC cipher text that the SDK's CryptoUtil makes), keeps the JSON it holds and answers
 * {"c":"0"}; an upload it cannot open is answered {"c":"1"}.
 */
public final class ReportServer {
    private static final byte[] KEY = "jdma.report.key!".getBytes(StandardCharsets.UTF_8);
    private static final List<JSONObject> received = new ArrayList<>();

    private ReportServer() {
    }

    public static void start() {
        Loopback.handle("/report.example", exchange -> {
            String body = Loopback.body(exchange);
            try {
                byte[] sealed = Base64.getDecoder().decode(body.trim());
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                        new IvParameterSpec(Arrays.copyOf(sealed, 16)));
                byte[] plain = cipher.doFinal(sealed, 16, sealed.length - 16);
                JSONObject upload = new JSONObject(new String(plain, StandardCharsets.UTF_8));
                synchronized (received) {
                    received.add(upload);
                    received.notifyAll();
                }
                Loopback.reply(exchange, 200, "application/json", "{\"c\":\"0\"}");
            } catch (Exception e) {
                Loopback.reply(exchange, 200, "application/json", "{\"c\":\"1\"}");
            }
        });
    }

    public static List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits up to timeoutMillis for the count-th upload (1 = the first) and returns it, or null. */
    public static JSONObject await(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (received.size() < count) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
            return received.get(count - 1);
        }
    }
}

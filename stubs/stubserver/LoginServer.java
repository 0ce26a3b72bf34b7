package stubserver;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the login server of the login SDK (jd.wjlogin_sdk, WJLoginHelper): takes the
 * Base64 packets posted to /wjlogin/, reads the request (header subCmd, tag 10 values) and answers
 * a packet (header status, tag records). It accepts the accounts of login-accounts.json (signing
 * in with an account's password or its web token), texts a code for sign-up or for freeing a bound number (kept
 * here, see messageCode), signs up a number whose code was checked (taking it from the account it was bound to), and keeps each request it read (see requests).
 */
public final class LoginServer {
    private static final int HEADER_LENGTH = 31;
    private static final byte[] PICTURE = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /** One request as read: what it asks (subCmd) and its values. */
    public static final class Request {
        public final short subCmd;
        public final List<String> values;

        Request(short subCmd, List<String> values) {
            this.subCmd = subCmd;
            this.values = values;
        }
    }

    private static final List<Request> REQUESTS = new ArrayList<>();
    private static final List<JSONObject> ACCOUNTS = new ArrayList<>();
    private static final Map<String, String> SESSIONS = new HashMap<>();
    private static final Map<String, String> MESSAGE_CODES = new HashMap<>();
    private static final Set<String> CHECKED_PHONES = new HashSet<>();
    private static String countries;

    private LoginServer() {
    }

    public static synchronized void start() {
        if (countries == null) {
            try (InputStream in = LoginServer.class.getResourceAsStream("login-accounts.json")) {
                JSONObject data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                JSONArray accounts = data.getJSONArray("accounts");
                for (int i = 0; i < accounts.length(); i++) {
                    ACCOUNTS.add(accounts.getJSONObject(i));
                }
                countries = data.getJSONObject("countries").toString();
            } catch (Exception e) {
                throw new IllegalStateException("login-accounts.json", e);
            }
        }
        Loopback.handle("/wjlogin/", exchange -> {
            byte[] answer;
            try {
                answer = answer(Base64.decode(Loopback.body(exchange), Base64.NO_WRAP));
            } catch (RuntimeException e) {
                Loopback.reply(exchange, 400, "text/plain", "unreadable packet: " + e);
                return;
            }
            Loopback.reply(exchange, 200, "text/plain", Base64.encodeToString(answer, Base64.NO_WRAP));
        });
    }

    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The code last texted to the number, as a phone would show it. */
    /** The pin of the account signed in with this login key (a2, the app's pt_key), or null for none. */
    static synchronized String pin(String a2) {
        return a2 == null ? null : SESSIONS.get(a2);
    }

    public static synchronized String messageCode(String phone) {
        return MESSAGE_CODES.get(phone);
    }

    private static synchronized byte[] answer(byte[] packet) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(packet);
        short subCmd = in.getShort(24);
        in.position(HEADER_LENGTH);
        List<String> values = new ArrayList<>();
        while (in.hasRemaining()) {
            short tag = in.getShort();
            byte[] value = new byte[in.getInt()];
            in.get(value);
            if (tag == 10) {
                values.add(new String(value, StandardCharsets.UTF_8));
            }
        }
        synchronized (REQUESTS) {
            REQUESTS.add(new Request(subCmd, values));
        }
        Answer answer = new Answer();
        switch (subCmd) {
            case 1: // is an image code needed: no
            case 11: // the web risk check was passed
                return answer.bytes(0);
            case 2: // a new image code
                return answer.text(86, "pic-" + UUID.randomUUID()).bytes(17, PICTURE).bytes(0);
            case 3: { // may the number sign up
                JSONObject account = find("phone", values.get(0));
                return account == null ? answer.bytes(0)
                        : answer.account(account.optString("pin"), "").text(30, "该手机号已绑定账号").bytes(22);
            }
            case 4: { // text a code
                String code = String.format("%06d", (int) (Math.random() * 1000000));
                MESSAGE_CODES.put(values.get(0), code);
                return answer.number(60).bytes(0);
            }
            case 5: { // check the texted code
                boolean right = values.get(2).equals(MESSAGE_CODES.get(values.get(0)));
                if (right) {
                    CHECKED_PHONES.add(values.get(0));
                }
                return right ? answer.bytes(0) : answer.text(30, "短信验证码错误").bytes(31);
            }
            case 6: { // sign up with a password
                if (!CHECKED_PHONES.remove(values.get(0))) {
                    return answer.text(30, "请先验证手机号").bytes(31);
                }
                JSONObject bound = find("phone", values.get(0));
                if (bound != null) { // the number was freed from that account
                    bound.remove("phone");
                }
                JSONObject account = new JSONObject();
                try {
                    account.put("pin", "user_" + values.get(0)).put("phone", values.get(0)).put("password", values.get(2));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                ACCOUNTS.add(account);
                return answer.account(account.optString("pin"), newSession(account)).bytes(0);
            }
            case 7: // free the number from its account: a code is texted, valid ten minutes
                // The answer announces 600 seconds, but this stub never expires the code: it stays
                // valid until another code for the number replaces it.
                MESSAGE_CODES.put(values.get(0), String.format("%06d", (int) (Math.random() * 1000000)));
                return answer.number(600).bytes(0);
            case 8:
                return answer.text(30, countries).bytes(0);
            case 9: // a jump token for a signed-in account
                return SESSIONS.containsKey(values.get(0))
                        ? answer.text(30, Loopback.url() + "/wjlogin/jump").text(55, UUID.randomUUID().toString()).bytes(0)
                        : answer.text(30, "请重新登录").bytes(12);
            case 10: { // sign in with a web sign-in token
                JSONObject account = find("token", values.get(0));
                return account == null ? answer.text(30, "登录已失效，请重新登录").bytes(7)
                        : answer.account(account.optString("pin"), newSession(account)).bytes(0);
            }
            case 12:
                SESSIONS.remove(values.get(0));
                return answer.bytes(0);
            case 13: { // sign in with a password
                JSONObject account = find("phone", values.get(0));
                if (account == null) {
                    account = find("pin", values.get(0));
                }
                return account == null || !values.get(1).equals(account.optString("password"))
                        ? answer.text(30, "账户名或密码不正确").bytes(6)
                        : answer.account(account.optString("pin"), newSession(account)).bytes(0);
            }
            default:
                return answer.text(30, "不支持的请求").bytes(-1);
        }
    }

    private static JSONObject find(String key, String value) {
        for (JSONObject account : ACCOUNTS) {
            if (value.equals(account.optString(key))) {
                return account;
            }
        }
        return null;
    }

    private static String newSession(JSONObject account) {
        String a2 = UUID.randomUUID().toString().replace("-", "");
        // Login keys never expire in this stub; one stays valid until subCmd 12 removes it.
        SESSIONS.put(a2, account.optString("pin"));
        return a2;
    }

    /** An answer packet: a header with the status, then tag, four-byte length and value records. */
    private static final class Answer {
        private final ByteArrayOutputStream records = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(records);

        Answer bytes(int tag, byte[] value) throws IOException {
            out.writeShort(tag);
            out.writeInt(value.length);
            out.write(value);
            return this;
        }

        Answer text(int tag, String value) throws IOException {
            return bytes(tag, value.getBytes(StandardCharsets.UTF_8));
        }

        Answer number(int value) throws IOException {
            return bytes(21, ByteBuffer.allocate(4).putInt(value).array());
        }

        Answer account(String pin, String a2) throws IOException {
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            DataOutputStream v = new DataOutputStream(value);
            v.writeShort(0);
            v.writeShort(0);
            byte[] pinBytes = pin.getBytes(StandardCharsets.UTF_8);
            v.writeShort(pinBytes.length);
            v.write(pinBytes);
            byte[] a2Bytes = a2.getBytes(StandardCharsets.UTF_8);
            v.writeShort(a2Bytes.length);
            v.write(a2Bytes);
            return bytes(3, value.toByteArray());
        }

        byte[] bytes(int status) throws IOException {
            ByteBuffer header = ByteBuffer.allocate(HEADER_LENGTH);
            header.putShort((short) 1).putLong(0).putInt(1).putInt(0).putInt(0)
                    .putShort((short) 0x0F).putShort((short) 0).putShort((short) 0)
                    .putShort((short) 0x112).put((byte) status);
            byte[] body = records.toByteArray();
            byte[] packet = Arrays.copyOf(header.array(), HEADER_LENGTH + body.length);
            System.arraycopy(body, 0, packet, HEADER_LENGTH, body.length);
            return packet;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

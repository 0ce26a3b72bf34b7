package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.common.packet.PacketParser;
import jd.wjlogin_sdk.common.packet.PacketWriter;
import jd.wjlogin_sdk.common.packet.TlvBuilder;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.MessageHeader;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.tlvtype.TlvBlob;
import jd.wjlogin_sdk.tlvtype.TlvContainer;
import jd.wjlogin_sdk.tlvtype.TlvCredentials;
import jd.wjlogin_sdk.tlvtype.TlvPicCode;
import jd.wjlogin_sdk.tlvtype.TlvRawBytes;
import jd.wjlogin_sdk.tlvtype.TlvSingleInt;
import jd.wjlogin_sdk.tlvtype.tlv_0x37;
import jd.wjlogin_sdk.tlvtype.tlv_0x4;
import jd.wjlogin_sdk.util.DeviceInfo;
import jd.wjlogin_sdk.util.NetworkUtils;
import jd.wjlogin_sdk.util.StringUtil;
import jd.wjlogin_sdk.util.http.ErrorCallback;
import jd.wjlogin_sdk.util.http.RequestManager;
import jd.wjlogin_sdk.util.http.ResultCallback;
import jd.wjlogin_sdk.util.http.UrlBuilder;

/**
 * Entry of the login SDK. Each call sends one packet to the login server: the header names the
 * request (subCmd), then come the SDK version and guid (tlv4), the client info (tlv8), the device
 * (tlv72) and the request's own values, each an encoded string (tlv10). The answer's header status
 * is the reply code (0: done); its records carry the rest: the account (tag 3: pin and A2), a
 * text (tag 30), an image code (tags 86 and 17), a number (tag 21) or a token (tag 55). The
 * callbacks run on the main thread. The signed-in account (pin, A2) is kept on the device.
 */
public class WJLoginHelper {

    public static final short SUB_CMD_NEED_IMAGE_CODE = 1;
    public static final short SUB_CMD_REFRESH_IMAGE_CODE = 2;
    public static final short SUB_CMD_CHECK_PHONE = 3;
    public static final short SUB_CMD_GET_MESSAGE_CODE = 4;
    public static final short SUB_CMD_CHECK_MESSAGE_CODE = 5;
    public static final short SUB_CMD_SET_PASSWORD = 6;
    public static final short SUB_CMD_UNBIND_PHONE = 7;
    public static final short SUB_CMD_COUNTRY_CODES = 8;
    public static final short SUB_CMD_JUMP_TOKEN = 9;
    public static final short SUB_CMD_BIND_ACCOUNT_LOGIN = 10;
    public static final short SUB_CMD_H5_BACK_TO_APP = 11;
    public static final short SUB_CMD_EXIT_LOGIN = 12;
    public static final short SUB_CMD_PASSWORD_LOGIN = 13;

    private static final String SDK_VERSION = "3.0.0";
    private static final String DEFAULT_COUNTRY_CODE = "86";

    private final Context context;
    private final ClientInfo clientInfo;
    private final SharedPreferences store;
    private int develop;
    private int seq;
    private String countryCodeList;

    public WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.context = context.getApplicationContext();
        this.clientInfo = clientInfo;
        this.store = this.context.getSharedPreferences("wjlogin_sdk", Context.MODE_PRIVATE);
        DeviceInfo.getInstance().setClientInfo(clientInfo);
    }

    /** 0: the live server, 1: development, 2: beta (see UrlBuilder). */
    public void setDevelop(int develop) {
        this.develop = develop;
    }

    /** Gives this device its guid once; later calls keep it. */
    public void createGuid() {
        if (TextUtils.isEmpty(store.getString("guid", null))) {
            store.edit().putString("guid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public String getA2() {
        return store.getString("a2", "");
    }

    public String getPin() {
        return store.getString("pin", "");
    }

    public boolean isExistsA2() {
        return !TextUtils.isEmpty(getA2());
    }

    public boolean isExistsUserInfo() {
        return !TextUtils.isEmpty(getPin());
    }

    /** The list that sendGetCountryCodeList fetched last (JSON), or null before. */
    public String getCountryCodeList() {
        return countryCodeList;
    }

    /** Signs in with an account (its phone number or pin) and its password. */
    public void loginWithPassword(String account, String password, OnCommonCallback callback) {
        send(SUB_CMD_PASSWORD_LOGIN, new String[]{account, password}, new CommonAnswer(callback));
    }

    /** Signs in with the token of a web sign-in. */
    public void bindAccountLogin(String token, OnCommonCallback callback) {
        send(SUB_CMD_BIND_ACCOUNT_LOGIN, new String[]{token}, new CommonAnswer(callback));
    }

    /** Tells the server that the web risk check of safeToken was passed. */
    public void h5BackToApp(String safeToken, OnCommonCallback callback) {
        send(SUB_CMD_H5_BACK_TO_APP, new String[]{safeToken}, new CommonAnswer(callback));
    }

    /** Signs out; the account is forgotten on the device once the server agrees. */
    public void exitLogin(final OnCommonCallback callback) {
        send(SUB_CMD_EXIT_LOGIN, new String[]{getA2()}, new CommonAnswer(callback) {
            @Override
            void onDone(TlvContainer tlvs) {
                store.edit().remove("pin").remove("a2").apply();
                callback.onSuccess();
            }
        });
    }

    /** A token with which a web page opens signed in as this account. */
    public void reqJumpToken(String body, final OnReqJumpTokenCallback callback) {
        send(SUB_CMD_JUMP_TOKEN, new String[]{getA2(), body}, new Answer(callback::onFail, callback::onError) {
            @Override
            void onDone(TlvContainer tlvs) {
                tlv_0x37 token = tlvs.get(tlv_0x37.class);
                callback.onSuccess(text(tlvs), token == null ? "" : token.getValue());
            }
        });
    }

    public void sendGetCountryCodeList(final OnCommonCallback callback) {
        send(SUB_CMD_COUNTRY_CODES, new String[0], new CommonAnswer(callback) {
            @Override
            void onDone(TlvContainer tlvs) {
                countryCodeList = text(tlvs);
                callback.onSuccess();
            }
        });
    }

    /** Whether signing up needs an image code: the code when it does, else null. */
    public void isNeedImageCode(final OnNeedImageCodeCallBack callback) {
        send(SUB_CMD_NEED_IMAGE_CODE, new String[0], new Answer(callback::onFail, callback::onError) {
            @Override
            void onDone(TlvContainer tlvs) {
                callback.onSuccess(picData(tlvs));
            }
        });
    }

    public void refreshImageCode(PicDataInfo picDataInfo, final OnRefreshCheckCodeCallback callback) {
        String key = picDataInfo == null ? "" : picDataInfo.getStEncryptKey();
        send(SUB_CMD_REFRESH_IMAGE_CODE, new String[]{key}, new Answer(callback::onFail, callback::onError) {
            @Override
            void onDone(TlvContainer tlvs) {
                callback.onSuccess(picData(tlvs));
            }
        });
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, boolean needImageCode,
                                          CheckImageCodeAndPhoneNumCallBack callback) {
        checkImageCodeAndPhoneNum(picDataInfo, phone, DEFAULT_COUNTRY_CODE, needImageCode, callback);
    }

    /** Checks that the number may sign up, and the image code's answer when one is needed. */
    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, String countryCode,
                                          boolean needImageCode, final CheckImageCodeAndPhoneNumCallBack callback) {
        boolean withCode = needImageCode && picDataInfo != null;
        String[] values = {phone, countryCode, withCode ? picDataInfo.getStEncryptKey() : "",
                withCode ? picDataInfo.getAuthCode() : ""};
        send(SUB_CMD_CHECK_PHONE, values, new Answer(null, callback::onError) {
            @Override
            void onAnswer(MessageHeader header, TlvContainer tlvs) {
                if (header.getStatus() != 0) {
                    TlvCredentials bound = tlvs.get(TlvCredentials.class);
                    callback.onFail(failResult(header, tlvs), picData(tlvs),
                            bound == null ? null : new BindResult(bound.getFirstText()));
                } else {
                    callback.onSuccess();
                }
            }
        });
    }

    public void getMessageCode(String phone, OnGetMessageCodeCallback callback) {
        getMessageCode(phone, DEFAULT_COUNTRY_CODE, callback);
    }

    /** Has the server text a code to the number; the callback gets the seconds until the next may be sent. */
    public void getMessageCode(String phone, String countryCode, final OnGetMessageCodeCallback callback) {
        send(SUB_CMD_GET_MESSAGE_CODE, new String[]{phone, countryCode}, new Answer(callback::onFail, callback::onError) {
            @Override
            void onDone(TlvContainer tlvs) {
                callback.onSuccess(number(tlvs));
            }
        });
    }

    public void checkMessageCode(String phone, String messageCode, OnCommonCallback callback) {
        checkMessageCode(phone, messageCode, DEFAULT_COUNTRY_CODE, callback);
    }

    public void checkMessageCode(String phone, String messageCode, String countryCode, OnCommonCallback callback) {
        send(SUB_CMD_CHECK_MESSAGE_CODE, new String[]{phone, countryCode, messageCode}, new CommonAnswer(callback));
    }

    /** Signs up the number whose text code was checked, with this password, and signs it in. */
    public void setLoginPassword(String phone, String password, String countryCode, OnCommonCallback callback) {
        send(SUB_CMD_SET_PASSWORD, new String[]{phone, countryCode, password}, new CommonAnswer(callback));
    }

    /** Asks to free the number from its account; the callback gets the seconds the code stays valid. */
    public void unBindPhoneNum(String phone, final OnGetMessagePwdExpireTimeCallback callback) {
        send(SUB_CMD_UNBIND_PHONE, new String[]{phone}, new Answer(callback::onFail, callback::onError) {
            @Override
            void onDone(TlvContainer tlvs) {
                callback.onSuccess(number(tlvs));
            }
        });
    }

    /** Takes what a request's callback is told. */
    private interface Listener<T> {
        void on(T value);
    }

    /**
     * What to do with the answer of a request: onDone when the server did it, else the fail
     * listener; the error listener when there is no answer.
     */
    private static class Answer {
        private final Listener<FailResult> onFail;
        private final Listener<String> onError;

        Answer(Listener<FailResult> onFail, Listener<String> onError) {
            this.onFail = onFail;
            this.onError = onError;
        }

        void onAnswer(MessageHeader header, TlvContainer tlvs) {
            if (header.getStatus() != 0) {
                onFail.on(failResult(header, tlvs));
            } else {
                onDone(tlvs);
            }
        }

        void onDone(TlvContainer tlvs) {
        }

        void onError(String error) {
            onError.on(error);
        }
    }

    /** An answer that only tells done or not; an account in it is kept. */
    private class CommonAnswer extends Answer {
        private final OnCommonCallback callback;

        CommonAnswer(OnCommonCallback callback) {
            super(callback::onFail, callback::onError);
            this.callback = callback;
        }

        @Override
        void onDone(TlvContainer tlvs) {
            TlvCredentials account = tlvs.get(TlvCredentials.class);
            if (account != null) {
                store.edit().putString("pin", account.getFirstText()).putString("a2", account.getSecondText()).apply();
            }
            callback.onSuccess();
        }
    }

    private void send(short subCmd, String[] values, final Answer answer) {
        PacketWriter writer = new PacketWriter();
        writer.setHeader(TlvBuilder.buildHeader((short) 1, subCmd, clientInfo, ++seq));
        TlvBuilder.writeTlv4(writer, new tlv_0x4(SDK_VERSION, store.getString("guid", "")));
        TlvBuilder.writeClientInfo(writer, clientInfo, NetworkUtils.getNetworkType(context));
        TlvBuilder.writeDeviceInfo(writer, clientInfo);
        for (String value : values) {
            TlvBuilder.writeTlv10(writer, value);
        }

        RequestManager manager = new RequestManager(1, UrlBuilder.buildUrl("wjlogin/dologin", develop), context);
        manager.setBody(StringUtil.encode(writer.toBytes()));
        // RequestManager hands the answer to the error callback and a failure to the success one.
        manager.setErrorCallback(new ErrorCallback() {
            @Override
            public void onCallback(String result) {
                PacketParser parser = new PacketParser(Base64.decode(result, Base64.NO_WRAP));
                MessageHeader header = parser.readHeader();
                answer.onAnswer(header, parser.readTlvs());
            }
        });
        manager.setSuccessCallback(new ResultCallback() {
            @Override
            public void onCallback(String message) {
                answer.onError(message);
            }
        });
        manager.start();
    }

    private static String text(TlvContainer tlvs) {
        TlvBlob blob = tlvs.get(TlvBlob.class);
        return blob == null ? "" : blob.getValue();
    }

    private static int number(TlvContainer tlvs) {
        TlvSingleInt number = tlvs.get(TlvSingleInt.class);
        return number == null ? 0 : number.getValue();
    }

    private static FailResult failResult(MessageHeader header, TlvContainer tlvs) {
        return new FailResult(header.getStatus(), text(tlvs));
    }

    /** The image code of an answer, or null when it has none. */
    private static PicDataInfo picData(TlvContainer tlvs) {
        TlvPicCode key = tlvs.get(TlvPicCode.class);
        TlvRawBytes picture = tlvs.get(TlvRawBytes.class);
        if (key == null || picture == null) {
            return null;
        }
        PicDataInfo picDataInfo = new PicDataInfo();
        picDataInfo.setStEncryptKey(key.getValue());
        picDataInfo.setsPicData(picture.getValue());
        return picDataInfo;
    }
}

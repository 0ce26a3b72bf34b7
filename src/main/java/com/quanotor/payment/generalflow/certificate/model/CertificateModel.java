/*
 * Keeps the SDK's pinned server certificates in step with the server. Constructing an instance
 * installs a CertificateFilter on NetClient; when a check fails, the filter posts message 1 to
 * mRefrashHandler, which calls updateCertificateModel unless a load is already running.
 * queryCertificate sends the MD5 of each cached certificate from the SDK thread pool.
 * queryCertificateCallBack decrypts each returned entry (RSA with the embedded key, then triple
 * DES), parses updated certificates, rebuilds the SSL key list through ProtocolRegistry and saves
 * the merged map to CertificateCache. The static filter and the isLoadingCertificate flag are
 * shared by every instance.
 */
package com.quanotor.payment.generalflow.certificate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.branorio.network.NetClient;
import com.branorio.network.http.CertificateFilter;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.certificate.entity.BaseCertificateBean;
import com.quanotor.payment.generalflow.certificate.entity.CertificateData;
import com.quanotor.payment.generalflow.certificate.entity.CertificateInfo;
import com.quanotor.payment.generalflow.certificate.entity.CertificateResultData;
import com.quanotor.payment.generalflow.certificate.protocol.CertificateProtocol;
import com.quanotor.payment.generalflow.certificate.protocol.QueryCertificateParam;
import com.quanotor.payment.generalflow.core.CertificateCache;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.network.BaseNetClient;
import com.quanotor.payment.generalflow.core.ssl.ProtocolRegistry;
import com.quanotor.payment.generalflow.util.CertificateUtil;
import com.quanotor.payment.generalflow.util.crypto.Md5Util2;
import com.quanotor.payment.generalflow.util.crypto.TripleDesUtil;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.ResultCallbackAdapter;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.ResultNotifyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 证书api处
 */
public class CertificateModel extends BaseNetClient {

    /**
     * 公钥证书
     */
    private static final String PUBLIC_RSA_KEY_CERTIFICATE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4n9PNVvzIqoBQyPAOqG//+qmZ0KRnLEif6nQ1LPw1iGCaHrGSM/2RnIMQuvde6BcEUWuuCQtQzkpcNvd5r7Gl2x5PBvtEpCOChjbiu3atHvvNVFPEYBPduTOLnkCFcEgFqZf8MV1+cceHz6QZ/iFjBpsDJqIEAVAeX6coMlyvBQIDAQAB";

    /**
     * Static, so each new instance overwrites it, and the filter given to NetClient is the one
     * from the most recently constructed instance.
     */
    private static CertificateFilter filter;

    static {
        // Runs once when the class loads, so CertificateProtocol is registered with
        // ProtocolRegistry before any constructor or query runs.
        ProtocolRegistry.addProtocol(new CertificateProtocol());
    }

    private static boolean downloadingCer = false;

    public CertificateModel(Context context) {
        super(context);

        // Only a failed check (isOK false) does anything. It posts a message instead of calling
        // updateCertificateModel directly, so the update starts on the handler's thread and passes
        // through its isLoadingCertificate guard.
        filter = new CertificateFilter() {

            @Override
            public void checkResult(boolean isOK) {
                if (!isOK) {
                    //更新证书
                    Message msg = new Message();
                    // 1 is the only value mRefrashHandler handles; any other what is ignored.
                    msg.what = 1;
                    mRefrashHandler.sendMessage(msg);
                }

            }
        };

        // Hands this instance's filter to NetClient so its certificate checks report back here.
        NetClient.setCertificateFilter(filter);

    }

    /**
     * 将证书数据流读取为字符串
     */
    @SuppressWarnings("unused")
    private String cerStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (Exception e) {
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
        }

        return builder.toString();
    }

    /**
     * 使用公钥进行解密
     */
    public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The publicKey string is Base64 of an X.509 SubjectPublicKeyInfo, read by
        // X509EncodedKeySpec. The data must fit in one RSA block of the key's size; longer input
        // makes doFinal throw IllegalBlockSizeException, and a padding mismatch throws
        // BadPaddingException. All of these exceptions go to the caller.
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec); // 对数据解密
        // 得到Cipher对象来实现对数据的RSA解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS1 decryption with a public key recovers data that was processed with the matching
        // private key.
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        byte[] decryptedData = cipher.doFinal(encryptedData); // 执行解密

        return decryptedData;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance. The
     * isLoadingCertificate check stops several failed checks in a row from starting overlapping
     * queries.
     */
    private Handler mRefrashHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isLoadingCertificate) {
                        updateCertificateModel();
                    }
                    break;
            }
        }
    };

    /**
     * 获取证书列表
     */
    private List<byte[]> getKeysFromCertificates(Map<String, String> certificates) {
        // Each map value is certificate text that CertificateUtil.parseCertificate turns into key
        // bytes. The try wraps the whole loop, so a CertificateException stops it and returns only
        // the keys parsed so far; with three entries and a bad second one in iteration order, the
        // list holds one key. A null or empty map gives an empty list.
        List<byte[]> keys = new ArrayList<byte[]>();

        if (null != certificates && certificates.size() > 0) {
            try {
                Iterator<Map.Entry<String, String>> it = certificates.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String cerStr = entry.getValue();
                    // getBytes uses the platform default charset.
                    InputStream in = new ByteArrayInputStream(cerStr.getBytes());
                    byte[] key = CertificateUtil.parseCertificate(in);
                    keys.add(key);
                }
            } catch (CertificateException e) {
            }
        }
        return keys;
    }

    /*
     * 发送给服务器端用于比较MD5值的证书信息
     */
    private List<BaseCertificateBean> getLocalCertificateMD5List() {
        // With no cached certificates, the list holds a single bean whose source is "msjdpay" and
        // whose MD5 field is left unset.
        List<BaseCertificateBean> lst = new ArrayList<BaseCertificateBean>();
        Map<String, String> lstLocal = CertificateCache.loadCertificateMap();
        if (lstLocal == null || lstLocal.size() == 0) {
            BaseCertificateBean beanJDPay = new BaseCertificateBean();
            beanJDPay.certificateSource = "msjdpay";
            lst.add(beanJDPay);

            BaseCertificateBean beanJDMS = new BaseCertificateBean();
            beanJDMS.certificateSource = "msjdpay_pre";
            return lst;
        }

        // Otherwise there is one bean per cached entry: the map key becomes the source, and the
        // MD5 is computed over the cached certificate text by Md5Util2.
        Iterator<Map.Entry<String, String>> it = lstLocal.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String source = entry.getKey();
            String cer = entry.getValue();
            BaseCertificateBean bean = new BaseCertificateBean();
            bean.sdkCertificateMD5 = Md5Util2.md5("", cer, "");
            bean.certificateSource = source;
            lst.add(bean);
        }
        return lst;
    }

    private List<byte[]> getPublicKeys(Map<String, byte[]> publicKeyList) {

        // Collects the byte arrays in map iteration order. A null or empty map gives an empty
        // list.
        List<byte[]> keys = new ArrayList<byte[]>();

        if (null != publicKeyList && publicKeyList.size() > 0) {
            try {
                Iterator<Map.Entry<String, byte[]>> it = publicKeyList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, byte[]> entry = it.next();
                    byte[] keyBytes = entry.getValue();
                    keys.add(keyBytes);
                }
            } catch (Exception e) {

            }

        }

        return keys;
    }

    /**
     * 获取证书回调方法
     */
    private synchronized void queryCertificateCallBack(Result<CertificateResultData> result, ResultNotifier<CertificateResultData> notifier) {
        // Called from a thread-pool thread. Being synchronized keeps two callbacks on the same
        // instance from interleaving their load, merge and save of the certificate cache.
        if (result.obj == null) {
            notifier.notifyFailure(-1, SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_null));
            return;
        }
        CertificateResultData certificateResult = result.obj;

        if (certificateResult == null) {
            notifier.notifyFailure(-1, SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_null));
            return;
        } else {
            // needCheck is copied to NetClient.checkCertificate before any validation, so even the
            // failure paths below leave certificate checking switched according to the response.
            // When needCheck is false, success is reported without touching the cache.
            NetClient.checkCertificate = certificateResult.needCheck;
            if (certificateResult.needCheck) {
                if (certificateResult.certificateMap != null && certificateResult.certificateMap.size() > 0) {

                    HashMap<String, CertificateInfo> certificateResultMap = certificateResult.certificateMap;
                    Map<String, byte[]> needUpdateCer = new HashMap<String, byte[]>();
                    String failMessage = null;
                    Map<String, String> allCer;
                    // Starting from the cached map means entries the server does not return, or
                    // does not update, are kept when the map is saved.
                    if (CertificateCache.loadCertificateMap() != null) {
                        allCer = CertificateCache.loadCertificateMap();
                    } else {
                        allCer = new HashMap<String, String>();
                    }
                    // Each failed step records failMessage and moves on to the next source, so one
                    // bad entry does not stop the others. Only the last failure's message
                    // survives, and it is reported even if other entries were updated.
                    Iterator<Map.Entry<String, CertificateInfo>> it = certificateResultMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, CertificateInfo> entry = it.next();
                        String source = entry.getKey();
                        CertificateInfo info = entry.getValue();
                        if (info == null) {
                            failMessage = SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_des_null);
                            continue;
                        }
                        if (TextUtils.isEmpty(info.desKey)) {
                            failMessage = SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_des_null);
                            continue;
                        }
                        if (TextUtils.isEmpty(info.certificateData)) {
                            failMessage = SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_null);
                            continue;
                        }
                        byte[] publicKeyBytes = null;
                        try {
                            // desKey is Base64 of RSA-processed bytes. Decrypting them with the
                            // embedded key gives the key bytes that TripleDesUtil uses for
                            // certificateData.
                            publicKeyBytes = decryptByPublicKey(Base64.decode(info.desKey, Base64.DEFAULT), PUBLIC_RSA_KEY_CERTIFICATE);//对des钥进行解密
                        } catch (Exception e) {
                            failMessage = SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_rsa);
                            continue;
                        }


                        if (publicKeyBytes == null) {
                            failMessage = SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_rsa);
                            continue;
                        }

                        // Triple-DES decryption of the certificate payload; an empty result counts
                        // as a failure.
                        String json = TripleDesUtil.decrypt(publicKeyBytes, info.certificateData);//对证书内容解密

                        if (TextUtils.isEmpty(json)) {
                            failMessage = SdkEnvironment.sAppContext.getString(R.string.general_certificate_error_des);
                            continue;
                        }

                        CertificateData data = null;
                        try {
                            // Gson parse errors count as a failure for this source only.
                            data = new Gson().fromJson(json, CertificateData.class);
                        } catch (Exception e) {
                            failMessage = SdkEnvironment.sAppContext.getString(R.string.general_certificate_error);
                            continue;
                        }

                        // Only entries flagged isNeedUpdate bring new certificate text. Parsing it
                        // before storing means allCer only receives text that CertificateUtil
                        // accepts. needUpdateCer serves to count updates.
                        if (data.isNeedUpdate) {
                            if (TextUtils.isEmpty(data.certificate)) {
                                failMessage = mContext.getString(R.string.general_certificate_network_empty);
                                continue;
                            }
                            try {
                                InputStream in = new ByteArrayInputStream(data.certificate.getBytes());
                                byte[] bKey = CertificateUtil.parseCertificate(in);
                                needUpdateCer.put(source, bKey);
                                allCer.put(source, data.certificate);
                            } catch (Exception e) {
                                failMessage = mContext.getString(R.string.general_certificate_network_error);
                                continue;
                            }
                        }

                    }

                    if (needUpdateCer.size() > 0) {
                        // The SSL key list is rebuilt from every certificate in the merged map,
                        // not only the updated ones, and only when at least one was updated.
                        // Example: the cache holds A and the server updates B, so keys for A and B
                        // are installed.
                        ProtocolRegistry.setSSLSocket(getKeysFromCertificates(allCer), certificateResult.needCheck);
                    }

                    if (allCer.size() > 0) {
                        // Saved before the failure check, so certificates that updated
                        // successfully persist even when another source failed.
                        CertificateCache.saveCertificateMap(allCer);
                    }

                    if (failMessage != null) {
                        notifier.notifyFailure(-1, failMessage);
                    } else {
                        notifier.notifySuccess(certificateResult, null);
                    }
                } else {
                    // needCheck is true but no certificates came back, which is reported as a
                    // failure.
                    notifier.notifyFailure(-1, SdkEnvironment.sAppContext.getString(R.string.general_certificate_map_error_null));
                }
            } else {
                notifier.notifySuccess(certificateResult, null);
            }
        }
    }


    /**
     * 去网络获取证书
     */
    public void queryCertificate(final ResultNotifier<CertificateResultData> notifier) {
        // The task is executed with mContext, and onExecute moves the network call onto the SDK
        // thread pool, so the caller's thread is not blocked.
        new ResultNotifyTask<CertificateResultData>(notifier) {
            @Override
            protected void onExecute() {

                SdkEnvironment.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        QueryCertificateParam param = new QueryCertificateParam();
                        param.certificateInfo = getLocalCertificateMD5List();
                        Result<CertificateResultData> result = mNetClient.payExecute(param);
                        // Only code 0 goes through decryption and caching. A null result or any
                        // other code is passed unchanged to the notifier through
                        // ResultCallbackAdapter.
                        if (result != null && result.code == 0) {
                            queryCertificateCallBack(result, notifier);
                        } else {
                            new ResultCallbackAdapter<CertificateResultData>(notifier).callback(result);
                        }
                    }
                });

            }
        }.execute(mContext);

    }

    /**
     * Static, so it is shared across instances. It is set in onStart and cleared in onSuccess or
     * onFailure of updateCertificateModel's handler.
     */
    private static boolean isLoadingCertificate = false;

    /**
     * 更新证书
     */
    public void updateCertificateModel() {

        // The result data is not used here; the handler only keeps isLoadingCertificate in step
        // with the query's lifecycle.
        queryCertificate(new ResultHandler<CertificateResultData>() {

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onFailure(int code, String message) {
                isLoadingCertificate = false;
            }

            @Override
            protected boolean onStart() {
                // With no network the flag stays false and onStart returns false.
                if (SdkEnvironment.isNetworkAvailable()) {
                    isLoadingCertificate = true;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void onSuccess(CertificateResultData data, String msg) {
                isLoadingCertificate = false;
            }
        });
    }

}

package com.quanotor.payment.generalflow.core.ssl;

import android.content.Context;

import com.quanotor.payment.generalflow.core.CertificateCache;
import com.quanotor.payment.generalflow.util.CertificateUtil;
import com.quanotor.payment.generalflow.util.ListUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CertificateSocketFactory extends SSLSocketFactory {

    /**
     * getInstance may throw NoSuchAlgorithmException, which the constructors declare.
     */
    private SSLContext mSSLContext = SSLContext.getInstance("TLS");

    private List<byte[]> keys;

    public CertificateSocketFactory(final Context context)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        // A null KeyStore is passed to the base class; certificates are held in keys instead.
        super((KeyStore) null);
        Map<String, String> stringStringMap = CertificateCache.loadCertificateMap();
        if(stringStringMap!=null && stringStringMap.size()>0){
            try {
                for(Map.Entry<String, String> entry:stringStringMap.entrySet()){
                    String base64Str=entry.getValue();
                    // Each cached value is read through CertificateUtil.readCertificate from the
                    // raw bytes of its string.
                    addSSLKey(CertificateUtil.readCertificate(new ByteArrayInputStream(base64Str.getBytes())));
                }
            } catch (CertificateException e) {
            }
        }
    }

    public CertificateSocketFactory(Context context, List<byte[]> keys)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        super((KeyStore) null);
        if (!ListUtils.isEmpty(keys)) {
            for (int i = 0; i < keys.size(); i++) {
                addSSLKey(keys.get(i));
            }
        }
    }

    /**
     * 添加证书
     */
    public void addSSLKey(byte[] key) {
        // Null or empty keys are ignored, and a key equal in content to one already held is not
        // added twice.
        if (key != null && key.length != 0) {
            if (keys == null) {
                keys = new ArrayList<byte[]>();
            }
            for (byte[] eachKey : keys) {
                if (Arrays.equals(eachKey, key)) {
                    return;
                }
            }
            keys.add(key);
        }
    }


    /**
     * 添加证书列表
     */
    public void addSSLKeys(List<byte[]> key) {
        if (!ListUtils.isEmpty(key)) {
            for (int i = 0; i < key.size(); i++) {
                addSSLKey(key.get(i));
            }
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        // Sockets come from mSSLContext, which this class never initializes with the keys
        // collected here.
        return mSSLContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        return mSSLContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

}

/*
 * Fetches the device OAID through MdidSdkHelper and reports it asynchronously to an OAIdListener.
 * getOAId loads a certificate from assets and initialises the SDK with the shared
 * iIdentifierListener. For failure codes it calls that listener directly with an empty
 * IdSupplierImpl. Every path that reaches onSupport ends in finish, which hands the current mOAId
 * to the latest listener. The singleton keeps mOAId, the listener and the certificate state across
 * calls.
 */
package com.dalverex.Jp.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * OAID获取工具类
 */
public class OAIdUtil {
    private static final String TAG = "OAIdUtil";

    private static volatile OAIdUtil instance;
    /**
     * Set only when InitCert returns true, so a failed certificate setup is retried on the next
     * getOAId call.
     */
    private boolean isCertInit = false;

    private long beginTime = 0L;

    /**
     * Defaults to "0" and is overwritten only by a supported, unlimited supplier, so failures
     * report "0" or the last value obtained.
     */
    private String mOAId = "0";

    private OAIdUtil() {
    }

    public static OAIdUtil getInstance() {
        if (instance == null) {
            synchronized (OAIdUtil.class) {
                if (instance == null) {
                    instance = new OAIdUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Every outcome, including null, unsupported and limited suppliers, falls through to finish,
     * so the listener is called whenever onSupport runs.
     */
    private IIdentifierListener iIdentifierListener = new IIdentifierListener() {
        @Override
        public void onSupport(IdSupplier idSupplier) {
            if (idSupplier == null) {
                HiLog.et(TAG, "onSupport: supplier is null");
            } else {
                if (!idSupplier.isSupported()) {
                    HiLog.wt(TAG, "idSupplier.isSupported() = false");
                } else {
                    if (idSupplier.isLimited()) {
                        HiLog.wt(TAG, "设备限制获取OAID");
                    } else {
                        mOAId = idSupplier.getOAID();
                        long duration = System.currentTimeMillis() - beginTime;
                        HiLog.it(TAG, "获取OAID = " + mOAId + ", 耗时" + duration + "毫秒");
                    }
                }
            }

            finish(mOAId);
        }
    };


    /**
     * Rejoins lines with '\n', adding one after the last line too. A missing asset returns "",
     * which InitCert then receives.
     */
    private String loadPemFromAssetFile(Context context, String filename) {
        try (InputStream in = context.getAssets().open(filename);
             InputStreamReader inputStreamReader = new InputStreamReader(in);
             BufferedReader reader = new BufferedReader(inputStreamReader)) {
            StringBuilder builder = new StringBuilder();
            String readString = null;

            while ((readString = reader.readLine()) != null) {
                builder.append(readString).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            HiLog.et(TAG, "loadPemFromAssetFile failed");
            e.printStackTrace();
            return "";
        }
    }

    private OAIdListener oaIdListener;

    public void getOAId(Context context, OAIdListener listener) {
        // Only the latest call's listener is kept, so a result still pending from an earlier call
        // is delivered to this listener instead.
        oaIdListener = listener;

        beginTime = System.currentTimeMillis();

        if (!isCertInit) {
            try {
                String str = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
                isCertInit = MdidSdkHelper.InitCert(context, str);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            if (!isCertInit) {
                HiLog.et(TAG, "InitCert failed!");
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(4000);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // Stays 0 if InitSdk throws, which lands in the unknown-code branch and finishes with the
        // current mOAId.
        int resultCode = 0;

        try {
            resultCode = MdidSdkHelper.InitSdk(context, true, true, false, false, iIdentifierListener);
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            HiLog.it(TAG, "result code is " + resultCode);
        }

        // Result codes returned by MdidSdkHelper.InitSdk
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        // Failure codes go through onSupport with a fresh IdSupplierImpl so the same checks and
        // finish run. The two codes logged as delay and ok return without finishing, so finish
        // then happens only if iIdentifierListener is called later.
        if (resultCode == 1008616) {
            HiLog.et(TAG, "cert not init or check not pass");
            iIdentifierListener.onSupport(idSupplier);
        } else if (resultCode == 1008612) {
            HiLog.et(TAG, "device not supported");
            iIdentifierListener.onSupport(idSupplier);
        } else if (resultCode == 1008613) {
            HiLog.et(TAG, "failed to load config file");
            iIdentifierListener.onSupport(idSupplier);
        } else if (resultCode == 1008611) {
            HiLog.et(TAG, "manufacturer not supported");
            iIdentifierListener.onSupport(idSupplier);
        } else if (resultCode == 1008614) {
            HiLog.it(TAG, "result delay (async)");
        } else if (resultCode == 1008615) {
            HiLog.et(TAG, "sdk call error");
            iIdentifierListener.onSupport(idSupplier);
        } else if (resultCode == 1008610) {
            HiLog.it(TAG, "result ok (sync)");
        } else {
            HiLog.wt(TAG, "getDeviceIds: unknown code: " + resultCode);
            finish(mOAId);
        }
    }

    private void finish(String oaId) {
        if (oaIdListener != null) {
            oaIdListener.onFinish(oaId);
        }
    }

    public void loadNativeLibs() {
        HiLog.it(TAG, "oaid sdk version: 2.5.1");
        HiLog.it(TAG, "System.loadLibrary(\"msaoaidsec\");");
        // Throws UnsatisfiedLinkError if the msaoaidsec library isn't packaged for the device.
        System.loadLibrary("msaoaidsec");
    }

    public interface OAIdListener {
        void onFinish(String oaId);
    }
}

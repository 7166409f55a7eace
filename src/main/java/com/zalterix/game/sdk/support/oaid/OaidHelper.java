/*
 * Gets the device OAID through the MdidSdkHelper library and hands it to an OaidCallback.
 * fetchOaid stores the callback, then either returns a cached id at once or calls initSdk, which
 * runs initMdidSdk. That method installs the asset certificate once, sets a global timeout and
 * calls InitSdk with this object as the listener. The id then arrives in onSupport, which caches
 * it in oaid and passes it to the stored callback. A failing InitSdk code instead calls onFailure
 * and clears the callback. startNanos and endNanos are static, so all instances share the timing.
 */
package com.zalterix.game.sdk.support.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.zalterix.game.sdk.common.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper implements OaidSource, IIdentifierListener {
    public static final String TAG = "OAIDHelper";
    public boolean certInitialized = false;

    public String oaid;

    public OaidCallback callback;

    public static long startNanos = 0L;
    public static long endNanos = 0L;

    public boolean isSdkLogOn = false;

    /**
     * Reads the asset line by line and adds '\n' after every line, the last one included. Any
     * IOException is logged and "" is returned, and try-with-resources closes both streams on
     * either path.
     */
    public static String loadPemFromAsset(Context context, String assetFileName) {
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    @Override
    public String getSdkVersion() {
        return "2.5.0";
    }

    /**
     * 尝试初始化OAID服务,成功调用回调方法
     */
    public final void initSdk(Context context) {
        Log.d("TSDK", "OAIDDefaultImpl.initSDK. begin.");
        initMdidSdk(context, true, false, false);
    }

    @Override
    public void fetchOaid(Context context, OaidCallback callback) {
        Log.d("TSDK", "begin to fetchOAID...");

        // With no callback, nothing is stored or started, so the caller gets no result at all.
        if (callback == null) return;

        this.callback = callback;

        // A cached id from an earlier onSupport is returned synchronously without touching the
        // SDK. A null or empty id falls through and starts the SDK again.
        if (!TextUtils.isEmpty(oaid)) {
            Log.d("TSDK", "fetchOAID found exists oaid:" + oaid);
            callback.onResult(oaid);
            return;
        }

        initSdk(context);
    }

    public void initMdidSdk(Context context, boolean getOAID, boolean getVAID, boolean getAAID) {
        // 初始化证书，证书文件为 assets 中的 <包名>.cert.pem
        startNanos = System.nanoTime();

        // The certificate is tried on every call until it succeeds, and once InitCert returns true
        // this step is skipped. Only Error is caught here, so an exception thrown by InitCert
        // would propagate to the caller.
        if (!certInitialized) {
            try {
                startNanos = System.nanoTime();
                certInitialized = MdidSdkHelper.InitCert(context, loadPemFromAsset(context, context.getPackageName() + ".cert.pem"));
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!certInitialized) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5 * 1000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // If InitSdk throws, errCode becomes 1008615 (sdk call error) and is handled as a failure.
        int errCode = 0;
        try {
            // Passing this as the listener is what routes the asynchronous result into onSupport.
            errCode = MdidSdkHelper.InitSdk(context, isSdkLogOn, getOAID, getVAID, getAAID, this);
        } catch (Error e) {
            e.printStackTrace();
            errCode = 1008615;
        } finally {
            Log.d(TAG, "Time Consume:" + (endNanos - startNanos));
        }

        // Only the failure branch below uses this supplier.
        IdSupplier idSupplier = new IdSupplierImpl();

        switch (errCode) {
            // For the "result ok (sync)" and "result delay (async)" codes the switch only logs,
            // and the stored callback is left for onSupport to answer.
            case 1008610:
                Log.i(TAG, "result ok (sync)");
                break;
            // 以下错误码依次落入，最终统一按失败处理
            case 1008616:
                Log.w(TAG, "cert not init or check not pass");
            case 1008612:
                Log.w(TAG, "device not supported");
            case 1008613:
                Log.w(TAG, "failed to load config file");
            case 1008611:
                Log.w(TAG, "manufacturer not supported");
            case 1008615:
                Log.w(TAG, "sdk call error");
                // Every code from 1008616 down ends here: it reports failure, then runs onSupport
                // with a freshly created supplier, which stores its empty ids but calls no callback.
                if (callback != null) {
                    callback.onFailure();
                    callback = null;
                }
                onSupport(idSupplier);
                return;
            case 1008614:
                Log.i(TAG, "result delay (async)");
                break;
            // Unknown codes are only logged, so the callback stays set and is answered only if
            // onSupport is later called.
            default:
                Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
                break;
        }
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        endNanos = System.nanoTime();

        boolean isSupported = idSupplier.isSupported();
        boolean isLimited = idSupplier.isLimited();
        String oaid = idSupplier.getOAID();
        this.oaid = oaid;
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();

        // Nanoseconds become milliseconds: a 250,000,000 ns gap gives 250.0.
        float cost = (endNanos - startNanos) / 1000000f;

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupported ? "true" : "false").append("\n");
        builder.append("limit: ").append(isLimited ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        builder.append("Time Consume: ").append(cost).append("ms\n");

        Log.d(TAG, "onSupport: ids: \n" + builder.toString());

        // The callback is not cleared here, so any later onSupport call reports to it again.
        if (callback != null) {
            callback.onResult(oaid);
        }
    }
}

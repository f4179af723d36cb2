/*
 * Fetches the device identifiers OAID, VAID and AAID through the mdid SDK and hands them to a
 * caller's callback. getInstance keeps one shared helper and records the context, and
 * requestDeviceIds stores the callback and starts MdidSdkHelper.InitSdk with this helper as
 * listener. The SDK then calls OnSupport, which packs the three IDs into an MSADeviceInfo and
 * forwards it.
 */
package com.bratetix.msa;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MsaIdHelper implements IIdentifierListener {

    public interface DeviceInfoCallback {
        public void onDeviceInfo(@NonNull MSADeviceInfo info);
    }

    public static void init(Application app){
        JLibrary.InitEntry(app);
    }

    private int initMdidSdk(Context application){
        MdidSdk sdk = new MdidSdk();
        int errCode = sdk.InitSdk(application, this);
        return errCode;
    }
    private static MsaIdHelper instance;
    private static Context appContext;

    /**
     * appContext is overwritten on every call, even when the instance already exists, so
     * requestDeviceIds uses whichever context was passed last.
     */
    public static MsaIdHelper getInstance(Context appCtx) {
        appContext = appCtx;
        if (instance == null) {
            instance = new MsaIdHelper();
        }
        return instance;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // isSupport is not checked; only a null supplier stops delivery, and then the listener is
        // never called.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        MSADeviceInfo deviceIds = new MSADeviceInfo();
        deviceIds.OAID = oaid;
        deviceIds.VAID = vaid;
        deviceIds.AAID = aaid;
        // The supplier is shut down after its values are copied and before the listener runs.
        supplier.shutDown();
        if(listener!=null){
            listener.onDeviceInfo(deviceIds);
        }
    }

    private DeviceInfoCallback listener;

    /**
     * The listener is stored before the SDK starts so that OnSupport finds it whenever the SDK
     * calls back. The return value only says whether init returned 1008614; the IDs themselves
     * arrive later through the callback.
     */
    public boolean requestDeviceIds(DeviceInfoCallback callback) {
        listener = callback;
        int errorAction = initHelperSdk(appContext);

        // 根据 MSA SDK 的初始化返回码判断，只有 1008614 视为成功
        if (errorAction == 1008612) {
            return false;
        } else if (errorAction == 1008613) {
            return false;
        } else if (errorAction == 1008611) {
            return false;
        }
        return errorAction == 1008614;
    }

    private int initHelperSdk(Context application) {
        int errCode = MdidSdkHelper.InitSdk(application, true, this);
        return errCode;
    }
}

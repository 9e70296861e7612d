/*
 * Reads the OAID, VAID and AAID through the MSA SDK using reflection only. getDeviceIds builds a
 * dynamic proxy for the SDK's listener interface and passes it to the static InitSdk method. When
 * the SDK calls that listener, onSupport reads the ids from the supplier and reports them through
 * AppIdsUpdater. If the SDK classes cannot be loaded or a reflective call fails, the updater is
 * told the ids are unavailable.
 */
package com.selvabex.sdk.plugin.oaid;

import android.content.Context;

import com.utils.android.library.log.LOG;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过 MSA 移动安全联盟 SDK 获取 OAID/VAID/AAID。
 * MSA SDK 是可选的厂商库，这里只通过反射访问，没有集成时编译和运行都不受影响。
 */
public class MsaIdHelper {

    private static final String TAG = "MsaIdHelper";
    private static final String CLASS_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String CLASS_IDENTIFIER_LISTENER = "com.bun.miitmdid.interfaces.IIdentifierListener";

    /**
     * May be null; in that case results are only logged.
     */
    private final AppIdsUpdater appIdsUpdater;

    public MsaIdHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * Calls MdidSdkHelper.InitSdk(context, true, listener); the listener receives the IdSupplier.
     */
    public void getDeviceIds(Context context) {
        try {
            // When the MSA SDK is not bundled, this throws ClassNotFoundException, and the catch
            // below reports the ids as unavailable.
            Class<?> listenerClass = Class.forName(CLASS_IDENTIFIER_LISTENER);
            // The proxy implements the SDK's listener interface at runtime, so this class needs no
            // compile-time link to the SDK.
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // equals, hashCode and toString are handled by the handler object
                            // itself, so the proxy still works as an ordinary object; any other
                            // method is treated as the id callback.
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            // The supplier is the callback's last argument.
                            onSupport(args == null || args.length == 0 ? null : args[args.length - 1]);
                            return null;
                        }
                    });
            Class<?> helperClass = Class.forName(CLASS_SDK_HELPER);
            // The signature is matched exactly: (Context, boolean, listener interface). If the SDK
            // has no such method, this throws NoSuchMethodException and the ids are reported
            // unavailable.
            Method initSdk = helperClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            // A static method, so the target is null; the result code is only logged and does not
            // decide success, which comes through the listener.
            Object code = initSdk.invoke(null, context, true, listener);
            LOG.i(TAG, "MdidSdkHelper.InitSdk code = " + code);
        } catch (Throwable t) {
            LOG.i(TAG, "MSA SDK 调用失败 E = " + t);
            if (appIdsUpdater != null) {
                appIdsUpdater.onIdsUnAvalid();
            }
        }
    }

    private void onSupport(Object idSupplier) {
        if (appIdsUpdater == null) {
            return;
        }
        try {
            // A null supplier and an isSupported result of false both count as unavailable; for
            // example, a device without OAID support gives false and no ids are read.
            if (idSupplier == null || !(Boolean) idSupplier.getClass().getMethod("isSupported").invoke(idSupplier)) {
                appIdsUpdater.onIdsUnAvalid();
                return;
            }
            // Each id is read by reflection; any id may be null, and it is passed on as it is.
            String oaid = (String) idSupplier.getClass().getMethod("getOAID").invoke(idSupplier);
            String vaid = (String) idSupplier.getClass().getMethod("getVAID").invoke(idSupplier);
            String aaid = (String) idSupplier.getClass().getMethod("getAAID").invoke(idSupplier);
            appIdsUpdater.OnIdsAvalid(oaid, vaid, aaid);
        } catch (Throwable t) {
            LOG.i(TAG, "读取 IdSupplier 失败 E = " + t);
            appIdsUpdater.onIdsUnAvalid();
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);

        void onIdsUnAvalid();
    }
}

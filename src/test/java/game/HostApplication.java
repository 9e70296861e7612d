package game;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.opensdk.platform.STSDKApplication;

import standin.PlatformServer;

/**
 * The manifest's Application as the tests' host runs it: the analytics and client-log SDKs it starts name placeholder
 * hosts, so before anything is sent they are pointed at the stand-in collectors on 127.0.0.1, as the example does.
 */
public class HostApplication extends STSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        String url = "http://127.0.0.1:" + PlatformServer.PORT;
        ValvaviaDataAPI.sharedInstance().setHost(url);
        ValvaviaLog.getInstance().init(this, url);
    }
}

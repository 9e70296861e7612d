// Stand-in for the phone's OAID device service (the repackaged OAID library's callback type).
package com.valvavia.analytics.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}

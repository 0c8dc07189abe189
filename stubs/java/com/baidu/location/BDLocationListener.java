// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener.
package com.baidu.location;

/** Receives fixes on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

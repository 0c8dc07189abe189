// Stand-in for the Baidu navi SDK's com.baidu.navisdk.comapi.routeplan.IRouteResultObserver.
package com.baidu.navisdk.comapi.routeplan;

/** Told how a route plan went. */
public interface IRouteResultObserver {
    void onRoutePlanFail();

    void onRoutePlanSuccess();

    void onRoutePlanStart();

    void onRoutePlanCanceled();

    void onRoutePlanYawingSuccess();

    void onRoutePlanYawingFail();
}

// Stand-in for the Baidu navi SDK's com.baidu.navisdk.comapi.routeplan.BNRoutePlaner. Route planning
// runs in the navi engine, which never starts here (its key authorisation, a licence check, is always
// refused), so a plan request is recorded in the RoutePlanModel and then refused as by an engine that
// was not initialised.
package com.baidu.navisdk.comapi.routeplan;

import android.util.Log;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

/** Route planner of the navi engine. */
public class BNRoutePlaner {

    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

    private IRouteResultObserver resultObserver;
    private RoutePlanObserver observer;
    private int calcMode;

    private BNRoutePlaner() {
    }

    public static BNRoutePlaner getInstance() {
        return INSTANCE;
    }

    public void setRouteResultObserver(IRouteResultObserver observer) {
        this.resultObserver = observer;
    }

    public void setObserver(RoutePlanObserver observer) {
        this.observer = observer;
    }

    /** Route preference (e.g. 2 time, 4 road, 8 cost). */
    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    public int getCalcMode() {
        return calcMode;
    }

    /** Records the points, then answers false: no engine, no plan (no observer is called). */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        model.setNodes(nodes);
        Log.w("BNRoutePlaner", "navi engine not initialised; route not planned (mode " + calcMode
                + ", net mode " + netMode + ")");
        return false;
    }
}

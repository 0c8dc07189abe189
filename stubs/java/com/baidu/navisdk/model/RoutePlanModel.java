// Stand-in for the Baidu navi SDK's com.baidu.navisdk.model.RoutePlanModel: the points of the last
// route plan request.
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.List;

/** Start and end of the last plan request. */
public class RoutePlanModel {

    private RoutePlanNode startNode;
    private RoutePlanNode endNode;

    RoutePlanModel() {
    }

    /** Stand-in setter used by the planner: first point is the start, last the end. */
    public void setNodes(List<RoutePlanNode> nodes) {
        startNode = nodes == null || nodes.isEmpty() ? null : nodes.get(0);
        endNode = nodes == null || nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public RoutePlanNode getStartNode() {
        return startNode;
    }

    public RoutePlanNode getEndNode() {
        return endNode;
    }

    /** The start's name (the flag, the SDK's short-name choice, changes nothing here). */
    public String getStartName(Context context, boolean shortName) {
        return startNode == null ? null : startNode.getName();
    }

    /** The end's name (the flag, the SDK's short-name choice, changes nothing here). */
    public String getEndName(Context context, boolean shortName) {
        return endNode == null ? null : endNode.getName();
    }
}

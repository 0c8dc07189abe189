// Stand-in for the Baidu navi SDK's com.baidu.navisdk.model.NaviDataEngine: the registry of navi data
// models, looked up by name.
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

/** Navi data models by name ("RoutePlanModel"). */
public class NaviDataEngine {

    private static final NaviDataEngine INSTANCE = new NaviDataEngine();

    private final Map<String, Object> models = new HashMap<String, Object>();

    private NaviDataEngine() {
        models.put("RoutePlanModel", new RoutePlanModel());
    }

    public static NaviDataEngine getInstance() {
        return INSTANCE;
    }

    /** The model of that name, or null when there is none. */
    public Object getModel(String name) {
        return models.get(name);
    }
}

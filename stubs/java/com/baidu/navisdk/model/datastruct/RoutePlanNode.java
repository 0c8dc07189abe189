// Stand-in for the Baidu navi SDK's com.baidu.navisdk.model.datastruct.RoutePlanNode: a route point
// given in 1e-5 degrees and read back in 1e-6 degrees.
package com.baidu.navisdk.model.datastruct;

/** A point of a route plan. */
public class RoutePlanNode {

    private final int latitudeE5;
    private final int longitudeE5;
    private final int from;
    private final String name;
    private final String description;

    public RoutePlanNode(int latitudeE5, int longitudeE5, int from, String name, String description) {
        this.latitudeE5 = latitudeE5;
        this.longitudeE5 = longitudeE5;
        this.from = from;
        this.name = name;
        this.description = description;
    }

    public int getLatitudeE6() {
        return latitudeE5 * 10;
    }

    public int getLongitudeE6() {
        return longitudeE5 * 10;
    }

    public String getName() {
        return name;
    }
}

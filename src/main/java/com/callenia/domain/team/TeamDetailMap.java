/*
 * The fish place a team goes to: MapFishPlace's coordinates, exposed through the getters here,
 * plus its name, type name and distance.
 */
package com.callenia.domain.team;

import com.callenia.domain.fishplace.MapFishPlace;

/**
 * 组队去的钓场
 */
public class TeamDetailMap extends MapFishPlace {
    private String name = ""; // 钓场名
    private String type_name = ""; // 钓场类型
    /**
     * Whole metres as text, e.g. "1500" is 1.5 km.
     */
    private String distance = "0"; // 距离, 单位米 (整数)

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getDistance() {
        return distance;
    }
}

/*
 * Carries the values for a team as public string fields, each with a default so none starts null.
 * Being Serializable with only string fields, an instance can travel whole in a Bundle or Intent
 * extra. toString prints every field in declaration order for logging.
 */
package com.callenia.domain.fishplace;

import java.io.Serializable;

public class MakeTeamPre implements Serializable {
    /**
     * A fixed id keeps earlier serialized forms readable while the fields stay compatible;
     * changing fields incompatibly needs a new id.
     */
    private static final long serialVersionUID = 1L;
    public String uid = "0";
    public String username = "";
    public String icon = "";
    public String address = "";
    public String phone = "";
    public String title = "";
    /**
     * Member count starts at "3" and cost at "0"; both are strings, so callers must parse them
     * before doing arithmetic.
     */
    public String number = "3";
    public String team_pic = "";
    public String classname = "";
    public String message = "";
    public String apply_end = "";
    public String start_time = "";// 开始时间
    public String end_time = "";// 结束时间
    public String cost = "0";
    public String meet_time = "";
    public String meet_address = "";
    public String meet_lng = "";
    public String meet_lat = "";
    public String meals_money = "";
    public String mobile = "";
    public String team_type = "";
    

    @Override
    public String toString() {
        return "MakeTeamPre [uid=" + uid + ", username=" + username + ", icon=" + icon + ", address=" + address
                + ", phone=" + phone + ", title=" + title + ", number=" + number + ", team_pic=" + team_pic
                + ", classname=" + classname + ", message=" + message + ", apply_end=" + apply_end + ", start_time="
                + start_time + ", end_time=" + end_time + ", cost=" + cost + ", meet_time=" + meet_time
                + ", meet_address=" + meet_address + ", meet_lng=" + meet_lng + ", meet_lat=" + meet_lat
                + ", meals_money=" + meals_money + ", mobile=" + mobile + ", team_type=" + team_type + "]";
    }
}

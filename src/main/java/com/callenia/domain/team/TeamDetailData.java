/*
 * A team's full detail, reached through MakeTeamResault.getData and TeamDetail.getData, and held
 * in AppConstants.teamDetail for the edit page. Each scalar is a String defaulting to "", and the
 * array and nested objects start non-null, so fields missing from a reply read as empty rather
 * than null.
 */
package com.callenia.domain.team;

import com.callenia.domain.weather.WeatherWeek;

/**
 * 组队详情
 * joinnow 是当前用户的状态: 0 可加入, 1 等待审核, 2 已加入, 3 是发起人 (可修改), 4 名额已满, 5 报名截止
 */
public class TeamDetailData {
    private String tid = ""; // 组队id
    private String chang_id = ""; // 钓场id
    private String subject = ""; // 主题
    private String logo = ""; // 组队图片
    /**
     * A string code; "3" is the only state that allows editing, while "4" and "5" both mean
     * joining is closed.
     */
    private String joinnow = "";
    private String applynumber = ""; // 已报名人数
    /**
     * Text like applynumber; parse both to count free places, e.g. "10" and "7" leave 3.
     */
    private String number = ""; // 人数上限
    /**
     * Seconds, so multiply by 1000 for Java millisecond times: 1500000000 becomes 1500000000000.
     */
    private String dateline = ""; // 发起时间, 秒
    private String avatar = ""; // 发起人头像
    private String author = ""; // 发起人
    private String username = ""; // 发起人用户名
    private String mobile = ""; // 联系电话
    private String place = ""; // 目的地
    private String cost = ""; // 费用, "0" 免费
    private String meals_money = ""; // 餐费
    private String classname = ""; // 类型
    private String starttimefrom = ""; // 出发时间
    private String starttimeto = ""; // 结束时间
    private String expiration = ""; // 报名截止时间
    private String meet_time = ""; // 集合时间
    private String meet_address = ""; // 集合地点
    private String meet_lng = ""; // 集合地点经度
    private String meet_lat = ""; // 集合地点纬度
    private String message = ""; // 说明
    /**
     * An empty array by default, so loops over the pictures need no null check when the reply has
     * none.
     */
    private String[] piclist = new String[0]; // 图片
    private TeamDetailMap map = new TeamDetailMap(); // 钓场
    private WeatherWeek weather = new WeatherWeek(); // 出发那天的天气

    public String getTid() {
        return tid;
    }

    public String getChang_id() {
        return chang_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getLogo() {
        return logo;
    }

    public String getJoinnow() {
        return joinnow;
    }

    public String getApplynumber() {
        return applynumber;
    }

    public String getNumber() {
        return number;
    }

    public String getDateline() {
        return dateline;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthor() {
        return author;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPlace() {
        return place;
    }

    public String getCost() {
        return cost;
    }

    public String getMeals_money() {
        return meals_money;
    }

    public String getClassname() {
        return classname;
    }

    public String getStarttimefrom() {
        return starttimefrom;
    }

    public String getStarttimeto() {
        return starttimeto;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getMeet_time() {
        return meet_time;
    }

    public String getMeet_address() {
        return meet_address;
    }

    public String getMeet_lng() {
        return meet_lng;
    }

    public String getMeet_lat() {
        return meet_lat;
    }

    public String getMessage() {
        return message;
    }

    public String[] getPiclist() {
        return piclist;
    }

    public TeamDetailMap getMap() {
        return map;
    }

    public WeatherWeek getWeather() {
        return weather;
    }
}

/*
 * A team member or applicant: Friend's fields plus contact details, the application's state and
 * message, the team id and the application id, all as strings.
 */
package com.callenia.domain.team;

import com.callenia.domain.my.Friend;

/**
 * 组队成员或申请人
 */
public class TeamFriendResult extends Friend {
    private String residedist = ""; // 所在地区
    private String realname = ""; // 真实姓名
    private String mobile = ""; // 手机号
    private String datestr = ""; // 申请时间
    /**
     * A text code, so compare it with "0", "1" or "2", not with numbers.
     */
    private String verified = ""; // "0" 待审核, "1" 已通过, "2" 已移出
    private String message = ""; // 申请附言
    private String tid = ""; // 组队id
    private String applyid = ""; // 申请id

    public String getResidedist() {
        return residedist;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDatestr() {
        return datestr;
    }

    public String getVerified() {
        return verified;
    }

    public String getMessage() {
        return message;
    }

    public String getTid() {
        return tid;
    }

    public String getApplyid() {
        return applyid;
    }
}

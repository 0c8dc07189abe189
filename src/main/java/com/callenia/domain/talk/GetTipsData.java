/*
 * A single tip with button text, title and routing target; all five strings default to "" and the
 * class is Serializable, so it can be written out whole.
 */
package com.callenia.domain.talk;

import java.io.Serializable;

/**
 * 一条提示, 点击按钮后按 calltype/callid 打开对应界面 (见 NoticeRouter)
 */
public class GetTipsData implements Serializable {
    /**
     * Keep this fixed: changing it makes tips serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String tipsname = ""; // 按钮文字
    private String title = ""; // 标题
    private String callid = ""; // 目标id
    private String calltype = ""; // 目标类型
    private String calltypeid = ""; // 目标类型的id

    public String getTipsname() {
        return tipsname;
    }

    public String getTitle() {
        return title;
    }

    public String getCallid() {
        return callid;
    }

    public String getCalltype() {
        return calltype;
    }

    public String getCalltypeid() {
        return calltypeid;
    }
}

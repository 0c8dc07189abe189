package com.callenia.domain.integral;

/**
 * 积分兑换实物
 * 提交兑换的数据
 */
public class MallItemExchangeData {

}

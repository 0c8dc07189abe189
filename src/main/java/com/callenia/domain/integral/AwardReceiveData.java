package com.callenia.domain.integral;

/**
 * 奖品兑换Data
 */
public class AwardReceiveData {

}

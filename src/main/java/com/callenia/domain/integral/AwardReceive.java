package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

public class AwardReceive extends Code {
}

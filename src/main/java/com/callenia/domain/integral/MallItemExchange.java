package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

public class MallItemExchange extends Code {
}

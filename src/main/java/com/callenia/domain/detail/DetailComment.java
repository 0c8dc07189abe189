package com.callenia.domain.detail;

import com.callenia.domain.login.Code;

public class DetailComment extends Code {
}

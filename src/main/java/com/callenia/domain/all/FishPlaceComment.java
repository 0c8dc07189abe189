package com.callenia.domain.all;

import com.callenia.domain.login.Code;

public class FishPlaceComment extends Code {
}

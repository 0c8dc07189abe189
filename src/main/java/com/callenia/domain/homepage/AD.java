package com.callenia.domain.homepage;

public class AD {
}

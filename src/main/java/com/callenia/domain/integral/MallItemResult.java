package com.callenia.domain.integral;

public class MallItemResult {
}

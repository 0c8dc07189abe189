package com.callenia.domain.homepage;

public class ADList {
}

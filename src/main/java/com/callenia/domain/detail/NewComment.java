package com.callenia.domain.detail;

public class NewComment {
}

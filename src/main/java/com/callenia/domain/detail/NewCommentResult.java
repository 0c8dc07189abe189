package com.callenia.domain.detail;

public class NewCommentResult {
}

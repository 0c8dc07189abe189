package com.callenia.domain.main;

public class RecommendBody {
}

package com.callenia.domain.main;

public class RecommendBodyFine {
}

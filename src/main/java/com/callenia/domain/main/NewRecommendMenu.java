package com.callenia.domain.main;

public class NewRecommendMenu {
}

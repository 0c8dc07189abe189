package com.callenia.domain.joke;

public class FishJoke {
}

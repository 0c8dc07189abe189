package com.callenia.domain.fishplace;

public class FishPlaceDetailComment {
}

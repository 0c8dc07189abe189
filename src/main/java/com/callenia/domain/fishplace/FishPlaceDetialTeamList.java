package com.callenia.domain.fishplace;

public class FishPlaceDetialTeamList {
}

package com.callenia.domain.location;

public class GetLocation {
}

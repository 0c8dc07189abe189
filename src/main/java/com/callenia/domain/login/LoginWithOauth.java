package com.callenia.domain.login;

public class LoginWithOauth {
}

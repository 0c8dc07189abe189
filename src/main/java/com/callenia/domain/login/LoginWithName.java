package com.callenia.domain.login;

public class LoginWithName {
}

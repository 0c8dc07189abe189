package com.callenia.domain.team;

/**
 * Has no fields or methods; an instance carries no data.
 */
public class TeamDetailPicList {
}

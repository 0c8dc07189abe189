/*
 * Declares a class with no fields or methods.
 */
package com.callenia.domain.fishplace;

public class MakeTeamData {
}

/*
 * An empty class with no fields or methods of its own.
 */
package com.callenia.domain.my;

public class NewMyFishGetResult {

}

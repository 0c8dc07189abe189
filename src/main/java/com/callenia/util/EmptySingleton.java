/*
 * Lazily created singleton that holds no state or behavior besides its instance.
 */
package com.callenia.util;

public class EmptySingleton{
	private static EmptySingleton instance;
	
	public static EmptySingleton getInstance() {
		if(instance == null)
			instance = new EmptySingleton();
		return instance;
	}
}

package com.jalmetia.fish.lovefish;

/**
 * 关于构建应用的一些标志。
 */
public final class BuildFlags {

	/**
	 * 是否在debug模式下。
	 */
	public static final boolean DEBUG = true;

}

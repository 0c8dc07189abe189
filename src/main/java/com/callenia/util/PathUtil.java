package com.callenia.util;

/**
 * 拼接打包在 assets 中的文件地址，供图片加载器读取（如表情 face/f000.png）
 */
public class PathUtil {

	private static final String ASSETS_SCHEME = "assets://";

	private static PathUtil instance;

	public static PathUtil getInstance() {
		if (instance == null) {
			instance = new PathUtil();
		}
		return instance;
	}

	/**
	 * dir may end with "/" or not, e.g. ("face/", "f000.png") gives "assets://face/f000.png".
	 */
	public String buildPath(String dir, String file) {
		StringBuilder sb = new StringBuilder(ASSETS_SCHEME);
		if (dir != null && dir.length() > 0) {
			sb.append(dir);
			if (!dir.endsWith("/")) {
				sb.append('/');
			}
		}
		sb.append(file);
		return sb.toString();
	}

}

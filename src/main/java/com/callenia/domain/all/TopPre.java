/*
 * Carries the three slot codes and a title for a top bar; the three-argument constructor fills the
 * title with an empty string, and all four values are fixed at construction.
 */
package com.callenia.domain.all;

import java.io.Serializable;

/**
 * 顶部栏的配置：左、中、右三个位置显示什么，中间为标题时的文字（TopFragment 的参数 "pre"）
 */
public class TopPre implements Serializable {

	private static final long serialVersionUID = 1L;

	private int left;
	private int center;
	private String title;
	private int right;

	public TopPre(int left, int center, int right) {
		this(left, center, "", right);
	}

	public TopPre(int left, int center, String title, int right) {
		this.left = left;
		this.center = center;
		this.title = title;
		this.right = right;
	}

	public int getLeft() {
		return left;
	}

	public int getCenter() {
		return center;
	}

	public String getTitle() {
		return title;
	}

	public int getRight() {
		return right;
	}
}

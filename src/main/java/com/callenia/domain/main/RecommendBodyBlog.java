package com.callenia.domain.main;

import java.io.Serializable;

/**
 * 旧版首页推荐中的热门文章（JSON 对象 blog）。旧版推荐只解析、不显示，所以没有读取任何字段；
 * 可序列化，因为所在的 RecommendBodyData 可序列化。
 */
public class RecommendBodyBlog implements Serializable {

	private static final long serialVersionUID = 1L;
}

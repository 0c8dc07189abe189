package com.callenia.domain.fishskill;

/**
 * 钓技索引（内置数据）中的一项：标题、图片，点开后按 aid 打开钓技文章详情，
 * 与钓技文章列表中的一篇（FishSkillList）相同。鱼种、钓具（FishGear）和水域（Waters）的索引项都是这种。
 */
public class Fish extends FishSkillList {
}

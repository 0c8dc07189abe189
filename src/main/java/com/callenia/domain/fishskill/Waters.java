package com.callenia.domain.fishskill;

/**
 * 水域索引中的一项，与鱼种索引项（Fish）相同。
 */
public class Waters extends Fish {
}

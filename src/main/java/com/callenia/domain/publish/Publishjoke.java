package com.callenia.domain.publish;

/**
 * 笑话编辑的一行, 与日志编辑的行相同
 */
public class Publishjoke extends PublishDiary {
}

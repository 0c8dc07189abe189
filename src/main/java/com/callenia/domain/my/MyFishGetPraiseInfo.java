package com.callenia.domain.my;

/**
 * Declares no fields; the block comment only lists praise entry keys. The lists elsewhere use
 * PraiseInfo.
 */
public class MyFishGetPraiseInfo {

	/*<praise_info> 具体的点赞用户列表 
		<username> 用户名
		<uid> 用户的id
		<avatar> 用户的头像
	</praise_info>
*/	
	
}

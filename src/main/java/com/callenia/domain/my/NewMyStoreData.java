/*
 * One page of favorites; result starts as an empty list, so an empty page can be iterated without
 * a null check.
 */
package com.callenia.domain.my;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏的一页
 */
public class NewMyStoreData {
    private List<Store> result = new ArrayList<Store>(); // 返回结果集

    public List<Store> getResult() {
        return result;
    }
}

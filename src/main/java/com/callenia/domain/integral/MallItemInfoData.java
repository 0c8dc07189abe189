/*
 * Serializable holder for one exchangeable item's details; every field starts as an empty string
 * or a zero-length array, so getters return non-null until a setter stores null.
 */
package com.callenia.domain.integral;

import java.io.Serializable;

/**
 * 积分商城，兑换商品的详细信息（图片列表也在这）
 */
public class MallItemInfoData implements Serializable{

	/**
	 * A class with a different value here fails deserialization with InvalidClassException, so
	 * change it only when old serialized data must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	
	private String itemid ="" ;//	兑换的商品ID
	private String pic_url = "" ;//	封面地址
	private String title = "" ;//标题
	/**
	 * Serializing this object also writes each contents element, so those elements must be
	 * Serializable or writeObject throws.
	 */
	private MallItemInfoDataContents[] contents = new MallItemInfoDataContents[0] ;//兑换条规信息
	private String price = ""  ;//余额现金商品价格
	private String[] pic_list =  new String[0];//图片地址列表
	private String credits = "" ;//积分商品价格

	public MallItemInfoDataContents[] getContents() {
		return contents;
	}
	public void setContents(MallItemInfoDataContents[] contents) {
		this.contents = contents;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String[] getPic_list() {
		return pic_list;
	}
	public void setPic_list(String[] pic_list) {
		this.pic_list = pic_list;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	
}

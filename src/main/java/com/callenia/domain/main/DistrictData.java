/*
 * Groups five filter lists of DistrictCommon entries for the map screen: all, price, type, sort
 * and district. Each list starts empty, and the setters store the passed references, while
 * dataCelar swaps all five for fresh empty lists.
 */
package com.callenia.domain.main;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图地区列表信息
 */
public class DistrictData {

	private List<DistrictCommon> about = new ArrayList<DistrictCommon>() ;//所有
	private List<DistrictCommon> price = new ArrayList<DistrictCommon>() ;//消费
	private List<DistrictCommon> type = new ArrayList<DistrictCommon>() ;//类型
	private List<DistrictCommon> sort = new ArrayList<DistrictCommon>() ;//排序
	private List<DistrictCommon> district = new ArrayList<DistrictCommon>() ;//地区

	public List<DistrictCommon> getAbout() {
		return about;
	}
	public void setAbout(List<DistrictCommon> about) {
		this.about = about;
	}
	public List<DistrictCommon> getPrice() {
		return price;
	}
	public void setPrice(List<DistrictCommon> price) {
		this.price = price;
	}
	public List<DistrictCommon> getType() {
		return type;
	}
	public void setType(List<DistrictCommon> type) {
		this.type = type;
	}
	public List<DistrictCommon> getSort() {
		return sort;
	}
	public void setSort(List<DistrictCommon> sort) {
		this.sort = sort;
	}
	public List<DistrictCommon> getDistrict() {
		return district;
	}
	public void setDistrict(List<DistrictCommon> district) {
		this.district = district;
	}

	/**
	 * 数据清空
	 */
	public void dataCelar(){
		// New lists are assigned rather than the old ones being cleared, so any list a caller got
		// earlier from a getter keeps its entries and no longer tracks this object.
		this.about = new ArrayList<DistrictCommon>() ;
		this.price = new ArrayList<DistrictCommon>() ;
		this.type = new ArrayList<DistrictCommon>() ;
		this.sort = new ArrayList<DistrictCommon>() ;
		this.district = new ArrayList<DistrictCommon>();
	}
	
}

/*
 * Holds a longitude and latitude pair as strings with fixed default coordinates, used until real
 * ones are set.
 */
package com.callenia.domain.fishplace;

public class MapFishPlace {
    //默认经纬度
    public String lng="116.400244";
    public  String lat="39.963175";
}

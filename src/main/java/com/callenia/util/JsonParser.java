/*
 * Wraps one Gson behind a lazily created shared instance to turn JSON text into a typed object, a
 * typed list or a list of maps; each method catches any exception, prints it and returns a
 * fallback.
 */
package com.callenia.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * JSON解析类
 * 封装Gson
 */
public class JsonParser {

    private static JsonParser instance;
    private Gson gson;
    public JsonParser(){
        gson=new Gson();
    }

    /**
     * 获取实例
     */
    public static JsonParser getInstance(){
        if(instance==null){
            instance=new JsonParser();
        }
        return instance;
    }

    /**
     * Returns null when parsing throws, and also when Gson yields null for null or empty input.
     */
    public <T> T fromJson(String json, Class<T> clas) {
        T resault = null;
        try {
            resault = gson.fromJson(json, clas);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resault;
    }


    /**
     * Each array element is converted on its own, so a failure part-way keeps the elements already
     * added; input that is not a JSON array gives an empty list.
     */
    public <T> LinkedList<T> fromJsonList(String json, Class <T> class1 ){
        LinkedList<T> list = new LinkedList <T> ();
        try {
            JsonArray array = gson.fromJson(json, JsonArray.class);
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, class1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The empty list comes back only when parsing throws; with this untyped map target Gson reads
     * JSON numbers as Double.
     */
    public List<Map<String,Object>> fromJsonMapList(String json){
        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        try{
            list=gson.fromJson(json,new TypeToken<List<Map<String,Object>>>(){}.getType());
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    private Gson getGson(){
        if(gson==null){
            this.gson=new Gson();
        }
        return gson;
    }

}

/*
 * Holds the last Weather passed to setWeather in one lazily created shared instance; getWeather
 * returns null until setWeather is called.
 */
package com.callenia.util;

import com.callenia.domain.weather.Weather;

public class WeatherCache {
    private static WeatherCache instance;
    private Weather weather;
    public static WeatherCache getInstance() {
        if(instance==null)
            instance=new WeatherCache();
        return instance;
    }

    public void setWeather(Weather weather){
        this.weather=weather;
    }

    public Weather getWeather(){
        return weather;
    }
}

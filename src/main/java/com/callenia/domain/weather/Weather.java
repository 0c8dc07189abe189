/*
 * Wraps the weather payload in WeatherData beneath Code's status fields.
 */
package com.callenia.domain.weather;

import com.callenia.domain.login.Code;

/**
 * 天气的返回 (diaoyu.weather.full.get), 由 WeatherCache 保留给一周天气界面
 */
public class Weather extends Code {
    private WeatherData data;

    public WeatherData getData() {
        return data;
    }
}

package com.peltebex.larkcore.api;

/**
 * Answer of currentWeatherWithLat; nothing reads its content.
 */
public class WeatherBean {
}

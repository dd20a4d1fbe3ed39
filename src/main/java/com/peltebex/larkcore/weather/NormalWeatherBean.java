/*
 * Response model for current weather. The outer list holds HeWeather6 entries, each with a basic
 * block naming the location and a now block of conditions.
 */
package com.peltebex.larkcore.weather;

import java.util.List;

/**
 * Current weather in the HeWeather v6 "now" schema; every value arrives as text.
 */
public class NormalWeatherBean {

    /**
     * Capitalised to match the JSON key exactly; renaming it would leave it null after parsing.
     */
    private List<HeWeather6Bean> HeWeather6;

    /**
     * Null or empty when the response has no entry, so check both before taking the first element.
     */
    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public static class HeWeather6Bean {
        /**
         * Null when the entry has no basic block.
         */
        private BasicBean basic;
        /**
         * Null when the entry has no now block.
         */
        private NowBean now;

        public BasicBean getBasic() {
            return basic;
        }

        public NowBean getNow() {
            return now;
        }

        public static class BasicBean {
            /**
             * Place name exactly as the service sends it.
             */
            private String location;

            public String getLocation() {
                return location;
            }
        }

        public static class NowBean {
            /**
             * Field names copy the JSON keys as they stand; renaming one stops it from being
             * filled.
             */
            private String cond_code;
            private String cond_txt;
            private String fl;
            private String hum;
            private String pcpn;
            private String pres;
            /**
             * Text, so numeric use needs parsing, and empty text makes Integer.parseInt throw
             * NumberFormatException.
             */
            private String tmp;
            private String vis;
            private String wind_dir;
            private String wind_sc;
            private String wind_spd;

            public String getCond_code() {
                return cond_code;
            }

            public String getCond_txt() {
                return cond_txt;
            }

            public String getFl() {
                return fl;
            }

            public String getHum() {
                return hum;
            }

            public String getPcpn() {
                return pcpn;
            }

            public String getPres() {
                return pres;
            }

            public String getTmp() {
                return tmp;
            }

            public String getVis() {
                return vis;
            }

            public String getWind_dir() {
                return wind_dir;
            }

            public String getWind_sc() {
                return wind_sc;
            }

            public String getWind_spd() {
                return wind_spd;
            }
        }
    }
}

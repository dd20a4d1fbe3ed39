/*
 * Shared static helpers: weekday-set labels, a one-second repeat-click guard, and conversions
 * between seconds and "HH:MM" or "HH:MM:SS" text. The parsers return 0 instead of throwing on
 * empty or malformed input. lastTime is global state shared by every caller of isRepeatClick.
 */
package com.dravitra.larkapp.common;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.dravitra.larkapp.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {

    /**
     * Time of the last isRepeatClick call in milliseconds; it starts at 0, so the first call is
     * never flagged.
     */
    public static long lastTime;
    public static final long MIN_TIME_STEP =1000;


    /**
     * weeks holds seven flags, with index 0 as Sunday and index 6 as Saturday, so the array needs
     * at least 7 entries.
     */
    public static String decodeWeeks(boolean[] weeks, String year, String month, String day) {
        // With no day selected, the given date is shown instead; month arrives 1-based and becomes
        // 0-based for Calendar, so "2024","3","5" formats as "2024-03-05".
        if (!weeks[0] && !weeks[1] && !weeks[2] && !weeks[3] && !weeks[4] && !weeks[5] && !weeks[6]) {
            int year_int = Integer.parseInt(year);
            int month_int = Integer.parseInt(month)-1;
            int day_int = Integer.parseInt(day);


            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year_int);
            calendar.set(Calendar.MONTH, month_int);
            calendar.set(Calendar.DAY_OF_MONTH, day_int);
            SimpleDateFormat TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd");
            return TIMESTAMP.format(calendar.getTime());
        } else {
            if (weeks[0] && weeks[1] && weeks[2] && weeks[3] && weeks[4] && weeks[5] && weeks[6]) {
                return StringUtils.getString(R.string.everyday);
            } else if (!weeks[1] && !weeks[2] && !weeks[3] && !weeks[4] && !weeks[5] && weeks[0] && weeks[6]) {
                return StringUtils.getString(R.string.weekend);
            } else if (!weeks[0] && weeks[1] && weeks[2] && weeks[3] && weeks[4] && weeks[5] && !weeks[6]) {
                return StringUtils.getString(R.string.weekday);
            } else {
                // Any other mix lists the selected day labels from Sunday to Saturday, each added
                // with a leading space; trim() then removes the first one.
                StringBuilder builder = new StringBuilder();
                if (weeks[0]) {
                    builder.append(" " + StringUtils.getString(R.string.week_sun));
                }
                if (weeks[1]) {
                    builder.append(" " + StringUtils.getString(R.string.week_mon));
                }
                if (weeks[2]) {
                    builder.append(" " + StringUtils.getString(R.string.week_tue));
                }
                if (weeks[3]) {
                    builder.append(" " + StringUtils.getString(R.string.week_wed));
                }
                if (weeks[4]) {
                    builder.append(" " + StringUtils.getString(R.string.week_thu));
                }
                if (weeks[5]) {
                    builder.append(" " + StringUtils.getString(R.string.week_fri));
                }
                if (weeks[6]) {
                    builder.append(" " + StringUtils.getString(R.string.week_sat));
                }
                return builder.toString().trim();
            }
        }
    }



    public static boolean isRepeatClick(){
        boolean flag = false;
        long curTime = System.currentTimeMillis();

        // The time is stored even when the click is flagged, so steady clicks 900 ms apart keep
        // being rejected.
        if((curTime - lastTime) < MIN_TIME_STEP){
            flag = true;
        }

        lastTime = curTime;
        return flag;

    }



    /**
     *  @param seconds 总共多少秒
     *  @return 时和分
     */
    public static String parseTime(int seconds) {
        // The seconds are dropped, so 3725 gives hour 1 and minute 2, which formats as "01:02".
        // Hours above 99 print in full.
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;

        StringBuilder builder = new StringBuilder();
        if (hour >= 10) {
            builder.append(hour);
        } else if (hour > 0) {
            builder.append("0");
            builder.append(hour);
        } else {
            // A negative hour or minute also falls through to "00".
            builder.append("00");
        }
            builder.append(":");

        if (minute >= 10) {
            builder.append(minute);
        } else if (minute > 0) {
            builder.append("0");
            builder.append(minute);
        } else {
            builder.append("00");
        }

        return builder.toString();
    }


    /**
     * 将毫秒时长拆分为两位补零的时、分、秒字符串
     */

    public static String[] paseTime(long time){
        // The hour is taken within the day, so 25 hours (90,000,000 ms) yields hour "01". Only
        // hours, minutes and seconds are returned.
        long day = time/(24*60*60*1000);
        long hour = (time/(60*60*1000)-day*24);
        long min = ((time/(60*1000))-day*24*60-hour*60);
        long s = (time/1000-day*24*60*60-hour*60*60-min*60);
        long ms = (time-day*24*60*60*1000-hour*60*60*1000-min*60*1000-s*1000);
        String strDay = day<10? ("0"+day):(""+day);//天
        String strHour = hour<10? ("0"+hour):(""+hour);//小时
        String strMin = min<10? ("0"+min):(""+min);//分钟
        String strS = s<10?("0"+s):(""+s);//秒
        String strMS = ms<10?("0"+ms):(""+ms);//毫秒
        strMS = ms<100?("0"+strMS):(""+strMS);
        return new String[] {strHour,strMin,strS};
    }


    //将字符串转换为int
    public static int toInteger(String param){
        int result = 0;
        try {
            // For null or empty input the result stays 0 without parsing.
            if(!TextUtils.isEmpty(param))
                result = Integer.parseInt(param);
        }catch (NumberFormatException nfe1){
            try{
                // The fallback truncates decimals, so "3.7" gives 3, and "abc" ends at 0.
                result = (int)Float.parseFloat(param);
            }catch (NumberFormatException nfe2){
                result = 0;
            }
        }
        return result;
    }



    public static int transferHHMM2Seconds(String timestamp){
        //10:50
        if(TextUtils.isEmpty(timestamp))return 0;

        String[] time;
        int hour;
        int minute;
        try{
            // Parts after the second are ignored. A missing minute throws an index exception,
            // which the catch turns into 0. For example, "10:50" gives 39000.
            time = timestamp.split(":");
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
        }catch (Exception e){
            return 0;
        }

        return hour*3600+minute*60;
    }

    //根据所选择时间计算 时分秒转换为秒
    public static int transferTime2Seconds(String timestamp){
        //10:50:00
        if(TextUtils.isEmpty(timestamp))return 0;

        String[] time;
        int hour;
        int minute;
        int second;
        try{
            time = timestamp.split(":");
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
            second = Integer.parseInt(time[2]);
        }catch (Exception e){
            return 0;
        }

        // For example, "10:50:00" gives 10*3600+50*60 = 39000.
        return hour*3600+minute*60+second;
    }

    //将时、分转换为时分秒格式
    public static String transferTimeFormat(int hour,int minute){
        // Each field below 10 is padded, so (9, 5) yields "09:05:00". Seconds are always "00".
        StringBuilder builder = new StringBuilder();

        if(hour<10){
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");
        if(minute<10){
            builder.append("0");
        }
        builder.append(minute);
        builder.append(":");
        builder.append("00");
        return builder.toString();
    }

    public static boolean checkSSO() {
        boolean isSSO = false;
        // No condition is checked, so this always returns false.
        return isSSO;
    }

    /**
     * 参数编码
     */
    public static String urlEncode(String value) {
        try {
            String ret = URLEncoder.encode(value, "UTF-8");

            // URLEncoder encodes a space as "+", so it is turned into "%20" here. A literal plus
            // was already encoded as "%2B", so it is not affected.
            return ret.replaceAll("\\+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws, for example on a null value.
        return "";
    }


}

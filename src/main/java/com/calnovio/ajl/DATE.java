/*
 * Turns dates into strings: a fixed month/day/year form for a given Date, and the current time in
 * a caller-chosen pattern through a per-thread SimpleDateFormat.
 */
package com.calnovio.ajl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DATE {
    
    public static String DATE_TIME = "yyyyMMddHHmmss";
    public static String DATE_2 = "yyyyMMdd";
    public static String TIME = "h:mm a";
 
    /**
     * Per-thread formatter because SimpleDateFormat is not thread-safe; each one starts with the
     * DATE_TIME pattern.
     */
    private static ThreadLocal dateFormat = new ThreadLocal()
        {  
            @Override protected Object initialValue() { return new SimpleDateFormat(DATE_TIME); } 
        };


    public static String toString(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy");
        return formatter.format(date);
    }

    public static String now(String format) {
        SimpleDateFormat f = (SimpleDateFormat)dateFormat.get();
        //only re-apply the pattern when a different format string is passed
        if (format != f.toPattern()) f.applyPattern(format);
        // The pattern check compares references, so only the same String instance skips
        // applyPattern; output always uses format.
        return f.format(new Date());    
    }


    /**
     * Prints dates in two patterns and whether toPattern returns the interned instance.
     */
    public static void main(String[] args) {
        String format = "yyMMdd".intern();
        SimpleDateFormat sd = new SimpleDateFormat(format);
        System.out.println(sd.format(new Date())); 
        System.out.println(sd.toPattern());
        System.out.println(format == sd.toPattern());
        sd.applyPattern("yyyyMMdd");
        System.out.println(sd.format(new Date()));

    }
}

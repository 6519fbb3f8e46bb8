package com.calnovio.ajl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
		/**
		*
		* Date formatting function
		*
		* @param date Date to format
		* @return Date in MM/dd/yyyy format
		*/
    public static String toString(Date date)
    {
        // A new formatter is made for each call; SimpleDateFormat instances must not be shared
        // across threads.
        return new SimpleDateFormat("MM/dd/yyyy").format(date);
    }
}

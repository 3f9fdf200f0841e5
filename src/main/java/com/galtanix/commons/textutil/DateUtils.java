/*
 * Converts a Date to a 1900-system spreadsheet serial number and rewrites DateFormat patterns into
 * spreadsheet-style format strings.
 */
package com.galtanix.commons.textutil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {
	
	
	
	
	public static double toExcelDate(Date date)
    {
        
		Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        double value;
        if (calendar.get(Calendar.YEAR) >= 1900)
        {
            // Fraction of the day elapsed, e.g. 12:00:00 gives 43200000 / 86400000 = 0.5.
            double time = ((calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar.get(Calendar.SECOND)) * 1000;
            time = time / 86400000;

            calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.get(Calendar.HOUR_OF_DAY);

            value = toDayNumber(calendar) + time;
            // Serial day numbers from 60 on count a 29 February 1900
            if (value >= 60)
            {
                value = value + 1;
            }
        }
        else
        {
            // Dates before 1900 are all mapped to serial 1.
            value = 1;
        }

        return value;
    }

    private static int daysBeforeYear(int year)
    {
        int lastYear = year - 1;
        // Counts leap days before the year, less 460 (those before 1900), plus 365 per year since
        // 1900, e.g. 1901 gives 460 - 460 + 365 = 365.
        return lastYear / 4 - lastYear / 100 + lastYear / 400 - 460 + ((year - 1900) * 365);
    }

    private static int toDayNumber(Calendar calendar)
    {
        // E.g. 1 January 1901 is 1 + 365 = 366, which becomes 367 after the February 1900
        // adjustment.
        return calendar.get(Calendar.DAY_OF_YEAR) + daysBeforeYear(calendar.get(Calendar.YEAR));
    }
    
    
    public static String getDatePattern(DateFormat format){
    	try{
    		// Lowercasing merges month and minute letters, e.g. "M/d/yy h:mm a" becomes "m/d/yyyy
    		// h:mm AM/PM".
    		if (format instanceof SimpleDateFormat){
    		return ((SimpleDateFormat)format).toPattern()
    				.toLowerCase(Locale.US)
    				.replaceAll("y+", "yyyy")
    				.replaceAll("a+", "AM/PM");
    		}
    	}catch(Exception e){}
    	// Used when the format is not a SimpleDateFormat or the conversion throws.
    	return "yyyy-mm-dd";
    }
    public static String getTimePattern(DateFormat format){
    	try{
    		if (format instanceof SimpleDateFormat){
    		return ((SimpleDateFormat)format).toPattern()
    				.toLowerCase(Locale.US)
    				.replaceAll("y+", "yyyy")
    				.replaceAll("a+", "AM/PM");
    		}
    	}catch(Exception e){}
    	return "hh:mm:ss";
    }
    

}

/*
 * Static conversions between Date objects and strings, each building a fresh SimpleDateFormat per
 * call with the default locale and time zone. Failures are printed and turned into null, an empty
 * string or zero instead of being thrown. getCurrentDate and getDaysBetweenDates share the
 * dd-MM-yyyy pattern, so one's output can be fed to the other.
 */
package com.velmerel.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {


    /**
     * Returns null when the pattern is invalid or the text does not parse.
     */
    public static Date convertStringToDate(String originalString, String inputFormat) {
        Date date = null;

        try {
            DateFormat inputDateFormat = new SimpleDateFormat(inputFormat);
            date = inputDateFormat.parse(originalString);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return date;
    }

    /**
     * Any formatting failure, including a null date or a bad pattern, yields an empty string
     * rather than null.
     */
    public static String convertDateToString(Date date, String outputFormat) {
        String finalDateString = "";

        try {
            SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat);
            finalDateString = outputDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDateString;
    }

    public static String convertDateStringToString(String dateString, String inputFormat, String outputFormat) {
        String dateStringReturn = null;

        try {
            // If parsing fails, the null date makes convertDateToString return "", so unparseable
            // input gives an empty string, not null.
            dateStringReturn = convertDateToString(convertStringToDate(dateString, inputFormat), outputFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return dateStringReturn;


    }

    public static String getCurrentDate() {
        DateFormat inputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return inputDateFormat.format(Calendar.getInstance().getTime());
    }


    /**
     * Parses the date as local midnight and truncates the elapsed milliseconds to whole days. If
     * the date is yesterday and it is now 15:00, that is 39 hours, giving 1. A future date one day
     * ahead gives 0, and a parse failure also gives 0.
     */
    public static int getDaysBetweenDates(String date) {


        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date parsedDate = null;
        long daysBetween = 0;
        try {

            parsedDate = myFormat.parse(date);
            Date now = new Date();

            long diff = now.getTime() - parsedDate.getTime();

            daysBetween = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) daysBetween;
    }

}

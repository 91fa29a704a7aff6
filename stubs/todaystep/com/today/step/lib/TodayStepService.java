// Stand-in for the TodayStepCounter library's step service (com.today.step.lib.TodayStepService), a
// device: it keeps the steps the step sensor reported (walk) as records of their day, and answers the
// binder's queries from them.
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TodayStepService extends Service {

    /**
     * Records live only in this static list for the life of the process, whereas the library keeps
     * its step records in a SQLite database.
     */
    private static final List<long[]> sRecords = new ArrayList<>();

    /** the step sensor reported steps at the time given (millis) */
    public static synchronized void walk(long timeMillis, long steps) {
        sRecords.add(new long[]{timeMillis, steps});
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    private static synchronized String records(String fromDay, int days) {
        JSONArray array = new JSONArray();
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(fromDay));
            List<String> wanted = new ArrayList<>();
            for (int i = 0; i < days; i++) {
                wanted.add(day(calendar.getTimeInMillis()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            for (long[] record : sRecords) {
                String recordDay = day(record[0]);
                if (wanted.contains(recordDay)) {
                    array.put(new JSONObject().put("today", recordDay).put("date", record[0]).put("step", record[1]));
                }
            }
        } catch (java.text.ParseException | JSONException e) {
            return "[]";
        }
        return array.toString();
    }

    private final ISportStepInterface.Stub mBinder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            long total = 0;
            String today = day(System.currentTimeMillis());
            synchronized (TodayStepService.class) {
                for (long[] record : sRecords) {
                    if (today.equals(day(record[0]))) {
                        total += record[1];
                    }
                }
            }
            return (int) total;
        }

        @Override
        public String getTodaySportStepArray() {
            return records(day(System.currentTimeMillis()), 1);
        }

        @Override
        public String getTodaySportStepArrayByDate(String date) {
            return records(date, 1);
        }

        @Override
        public String getTodaySportStepArrayByStartDateAndDays(String date, int days) {
            return records(date, days);
        }

        @Override
        public void check() {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

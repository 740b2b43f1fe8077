/*
 * Builds twelve monthly choices for a transaction history filter, ending at the month of the given
 * calendar and listed newest first, and tracks which one is selected. The selected entry is held
 * in currentFilter with isCheck set, and each selecting method unchecks the previous entry before
 * marking the new one. resetLanguage rebuilds the entry labels from the months resource. The
 * static getDisplayFilterList formats arbitrary dates the same way, but with a space.
 */
package com.pelraro.cdcmember.common.model.internal;

import android.util.Log;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.CustomApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TransactionHistoryFilter {
    
    private final static String TAG = "TransactionFilter";

    private List<HistoryFilter> historyFilters;
    private HistoryFilter currentFilter;
    private Calendar calendar;
    
    public TransactionHistoryFilter(Calendar calendar) {
        // Start 11 months before the given month
        int month , year;
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        
        // For example, calendar month 2 of year Y gives 2 - 11 = -9, which wraps to month 3 of Y -
        // 1, so the entries run from month 3 of Y - 1 to month 2 of Y.
        month -= 11;
        if(month < 0) {
            month += 12;
            year --;
        }

        historyFilters = getHistoryFilters(year, month);
        this.calendar = calendar;
        // Reversing before resetFilter makes index 0 the given month, which resetFilter then
        // selects.
        Collections.reverse(historyFilters);
        resetFilter();
    }

    public void resetLanguage(){
        Calendar calendar = Calendar.getInstance();
        String[] months = CustomApplication.getContext().getResources().getStringArray(R.array.months);
        for (int i=0; i < this.historyFilters.size(); i++) {
            HistoryFilter hf = this.historyFilters.get(i);
            // Labels join the month name and year with no space, as in getHistoryFilters. months
            // must have at least twelve entries, indexed like Calendar.MONTH (0 to 11).
            hf.displayName = months[hf.month] + hf.year;
        }
    }
    
    public void resetFilter() {
        for(HistoryFilter historyFilter : historyFilters) {
            historyFilter.isCheck = false;
        }
        currentFilter = historyFilters.get(0);
        currentFilter.isCheck = true;
    }
    
    /**
     * If historyFilter is not one of the listed entries, it becomes current while no listed entry
     * is checked.
     */
    public void setFilter(HistoryFilter historyFilter) {
        for(HistoryFilter hf : historyFilters) {
            hf.isCheck = false;
        }
        currentFilter = historyFilter;
        currentFilter.isCheck = true;
    }
    
    
    private List<HistoryFilter> getHistoryFilters(int year , int month) {
        List<HistoryFilter> result = new ArrayList<>(12);
        int i, monthTemp, yearTemp;

        String[] months = CustomApplication.getContext().getResources().getStringArray(R.array.months);
        
        for (i=0; i<12; i++) {
            HistoryFilter historyFilter = new HistoryFilter();
            
            monthTemp = month + i;
            yearTemp = year;
            
            // Month indexes past 11 wrap into the next year. For example, start month 3 with i =
            // 10 gives 13, stored as month 1 of year + 1.
            if(monthTemp > 11) {
                yearTemp++;
                monthTemp -= 12;
            }
            
            Calendar calendar = Calendar.getInstance();
            calendar.set(yearTemp, monthTemp, 0, 0, 0);
            
            historyFilter.month = monthTemp;
            historyFilter.year = yearTemp;
            historyFilter.displayName = months[monthTemp] + yearTemp ;
            historyFilter.isCheck = false;
            
            result.add(historyFilter);
        }
        
        return result;
    }


    /**
     * Reuses one Calendar for every date; an empty list gives an empty result.
     */
    public static List<String> getDisplayFilterList(List<Date> firstDates){
       List<String> result = new ArrayList<>();
        String[] months = CustomApplication.getContext().getResources().getStringArray(R.array.months);
        Calendar firstDate = Calendar.getInstance();
        for(Date date : firstDates){
            firstDate.setTime(date);
            String displayFilter = months[firstDate.get(Calendar.MONTH)] + " " + firstDate.get(Calendar.YEAR);
            Log.i(TAG, "getDisplayFilterList: " + displayFilter);
            result.add(displayFilter);
        }

        return result;
    }

    public class HistoryFilter {
        public String displayName;
        public boolean isCheck;
        
        public int month;
        public int year;
        
        
        /**
         * HistoryFilter is an inner class, so this switches the owning filter's currentFilter; it
         * unchecks only the previous current entry.
         */
        public void setCurrent() {
            currentFilter.isCheck = false;
            currentFilter = this;
            this.isCheck = true;
        }

        @Override
        public String toString() {
            return "HistoryFilter{" +
                    "isCheck=" + isCheck +
                    ", displayName='" + displayName + '\'' +
                    '}';
        }
    }

    public HistoryFilter getCurrentFilter() {
        return currentFilter;
    }

    public List<HistoryFilter> getHistoryFilters() {
        return historyFilters;
    }

    /**
     * The position indexes historyFilters directly, newest first. A position outside 0 to 11
     * throws IndexOutOfBoundsException after the old entry has already been unchecked.
     */
    public void selectFilter(int spinnerPositionNum) {
        currentFilter.isCheck = false;
        currentFilter = historyFilters.get(spinnerPositionNum);
        currentFilter.isCheck = true;
    }
}

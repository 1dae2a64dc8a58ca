/*
 * Holds settings for product offers: three Boolean flags, each paired by name with a text field,
 * plus a general text and a history-append string. It extends nothing and travels as the data of
 * WxProductsResponse.
 */
package com.calrovia.reading.model.server;

public class WxProducts {

    String wxHistoryAppend;
    /**
     * The flags are boxed Booleans, so each may be null when unset, and unboxing a null getter
     * result straight into a boolean throws NullPointerException.
     */
    Boolean showYear3;
    Boolean showYear;
    Boolean showMonth;
    /**
     * Nothing in this class ties these texts to their show flags, so the caller decides whether to
     * read a text when its flag is false or null.
     */
    String monthText;
    String yearText;
    String year3Text;
    String text;

    public String getWxHistoryAppend() {
        return wxHistoryAppend;
    }

    public void setWxHistoryAppend(String wxHistoryAppend) {
        this.wxHistoryAppend = wxHistoryAppend;
    }

    public Boolean getShowYear3() {
        return showYear3;
    }

    public void setShowYear3(Boolean showYear3) {
        this.showYear3 = showYear3;
    }

    public Boolean getShowYear() {
        return showYear;
    }

    public void setShowYear(Boolean showYear) {
        this.showYear = showYear;
    }

    public Boolean getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(Boolean showMonth) {
        this.showMonth = showMonth;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public String getYearText() {
        return yearText;
    }

    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    public String getYear3Text() {
        return year3Text;
    }

    public void setYear3Text(String year3Text) {
        this.year3Text = year3Text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

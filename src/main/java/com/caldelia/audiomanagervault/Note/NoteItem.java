/*
 * Serializable note record with detail text, a date string and an id. Its visibility value doubles
 * as the list's selection flag: View.GONE, the default, means unselected and View.VISIBLE means
 * selected.
 */
package com.caldelia.audiomanagervault.Note;

import android.view.View;

import java.io.Serializable;

public class NoteItem implements Serializable{
    String detail;
    String date;
    int visibility = View.GONE;
    int id;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getDate() {
        return date;
    }

    public int getVisibility() {
        return visibility;
    }
}

/*
 * Plain bean pairing an int id with a text string, read and written only through its getters and
 * setters, with DBFlow BaseModel as its base class.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class IdTextModel extends BaseModel {

    private int id;

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

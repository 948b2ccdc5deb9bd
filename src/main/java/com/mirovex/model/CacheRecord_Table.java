package com.mirovex.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The column properties of CacheRecord, whose table is LocalMessageBean (LocalMessageBeanTable is
 * its adapter): each names the column that the adapter stores the field in.
 */
public final class CacheRecord_Table {
    public static final Property<Integer> recordId = LocalMessageBeanTable.idColumn;
    public static final Property<String> key = LocalMessageBeanTable.textColumn;
    public static final Property<Integer> timestamp = LocalMessageBeanTable.showAtColumn;
    public static final Property<String> category = LocalMessageBeanTable.clickColumn;

    private CacheRecord_Table() {
    }
}

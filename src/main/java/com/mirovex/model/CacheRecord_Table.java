package com.mirovex.model;

import fk.c_2;

/**
 * The column properties of CacheRecord, whose table is LocalMessageBean (LocalMessageBeanTable is
 * its adapter): each names the column that the adapter stores the field in.
 */
public final class CacheRecord_Table {
    public static final c_2<Integer> recordId = LocalMessageBeanTable.idColumn;
    public static final c_2<String> key = LocalMessageBeanTable.textColumn;
    public static final c_2<Integer> timestamp = LocalMessageBeanTable.showAtColumn;
    public static final c_2<String> category = LocalMessageBeanTable.clickColumn;

    private CacheRecord_Table() {
    }
}

package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's IProperty: a column, or an expression over columns,
 * as it is written into a query.
 */
public interface IProperty {

    /** The SQL text of this column or expression, quoted. */
    String getQuery();
}

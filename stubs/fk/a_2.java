package fk;

/**
 * Stand-in for DBFlow's IProperty (obfuscated name a_2): a column, or an expression over columns,
 * as it is written into a query.
 */
public interface a_2 {

    /** The SQL text of this column or expression, quoted. */
    String getQuery();
}

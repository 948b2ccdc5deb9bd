package storage;

/**
 * Stand-in for DBFlow's DatabaseWrapper as TransactionHelper hands it to its callers; fp.i_2 is
 * the database itself.
 */
public interface DbWrapper {
}

package fq;

/**
 * Stand-in for DBFlow's ITransaction: work run inside one database transaction.
 */
public interface ITransaction {

    void execute(fp.i_2 wrapper);
}

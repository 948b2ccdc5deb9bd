/*
 * Unchecked error raised when the album cache table has no row to read.
 */
package tv.yixia.bobo.moments.pub.data.albums;

public class LocalDBEmptyException extends RuntimeException
{
    public LocalDBEmptyException(String message)
    {
        super(message);
    }
}

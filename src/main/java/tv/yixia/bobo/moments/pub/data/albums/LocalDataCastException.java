/*
 * Unchecked error raised when the cached folder JSON cannot be parsed into folders.
 */
package tv.yixia.bobo.moments.pub.data.albums;

public class LocalDataCastException extends RuntimeException
{
    public LocalDataCastException(String message)
    {
        super(message);
    }
}

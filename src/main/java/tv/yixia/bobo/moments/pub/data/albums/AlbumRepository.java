/*
 * Combines a local cache source with a remote source behind one AlbumDataSource, and writes every
 * list the remote source emits back into the cache. One process-wide instance is kept, created on
 * the first getInstance call.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import java.util.List;

public class AlbumRepository implements AlbumDataSource
{
    private final AlbumDataSource localSource;
    private final AlbumDataSource remoteSource;

    private AlbumRepository(AlbumDataSource localSource, AlbumDataSource remoteSource)
    {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    private static volatile AlbumRepository instance;

    /**
     * Uses double-checked locking on the volatile field; sources passed on later calls are ignored
     * and the first pair stays in use.
     */
    public static AlbumRepository getInstance(AlbumDataSource localSource, AlbumDataSource remoteSource)
    {
        if (instance == null)
        {
            synchronized (AlbumRepository.class)
            {
                if (instance == null)
                {
                    instance = new AlbumRepository(localSource, remoteSource);
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<List<Folder>> loadFolders()
    {

        // concat subscribes to the remote source only after the local one completes, so the cached
        // list comes first and fresh data second. If the local source errors, for instance on an
        // empty cache, the stream ends and the remote source is never queried.
        return Observable.concat(localSource.loadFolders(), remoteSource.loadFolders().doOnNext(new Consumer<List<Folder>>()
                {
                    @Override
                    public void accept(List<Folder> folders) throws Exception
                    {
                        saveFolders(folders);
                    }
                })
        );
    }

    @Override
    public Observable<List<Folder>> loadLatestFolders()
    {
        // Saved as in loadFolders, so the cache is filled when the caller falls back here after
        // the local source errors.
        return remoteSource.loadLatestFolders().doOnNext(new Consumer<List<Folder>>()
        {
            @Override
            public void accept(List<Folder> folders) throws Exception
            {
                saveFolders(folders);
            }
        });
    }

    @Override
    public void saveFolders(List<Folder> folders)
    {
        // Null lists are skipped here because AlbumDbDataSource.saveFolders throws on null.
        if (folders != null)
        {
            localSource.saveFolders(folders);
        }
    }
}

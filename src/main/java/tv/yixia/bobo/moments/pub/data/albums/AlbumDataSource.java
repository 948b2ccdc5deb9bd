/*
 * Common contract for album folder sources: reads return Observables of folder lists, while saves
 * return nothing.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import io.reactivex.Observable;

import java.util.List;

public interface AlbumDataSource
{
    Observable<List<Folder>> loadFolders();
    
    Observable<List<Folder>> loadLatestFolders();

    void saveFolders(List<Folder> folders);
}

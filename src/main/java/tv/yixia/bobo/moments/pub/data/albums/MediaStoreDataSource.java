/*
 * Builds the album folder list from the external-storage images in Android's MediaStore. When
 * subscribed, queryImages runs a MediaStore query and turns the cursor into Image objects, keeping
 * only .jpeg, .jpg, .png and .gif files (all-lower or all-upper suffix) that still exist on disk.
 * loadFolders then groups those images by parent directory, sorts the folders and, when any exist,
 * puts a combined folder holding every image in front. It keeps no cache: saveFolders does nothing
 * and loadLatestFolders repeats the full query.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.context.AppContextHolder;

public class MediaStoreDataSource implements AlbumDataSource
{
    private static final String TAG = MediaStoreDataSource.class.getSimpleName();

    private MediaStoreDataSource()
    {
    }

    public static MediaStoreDataSource getInstance()
    {
        return InstanceHolder.instance;
    }

    @Override
    public Observable<List<Folder>> loadFolders()
    {
        // One map is made per loadFolders call, keyed by the lower-cased parent path, so
        // directories whose paths differ only in case share a folder.
        final HashMap<String, Folder> folderMap = new HashMap<String, Folder>();
        return queryImages().map(new Function<List<Image>, List<Folder>>()
        {
            @Override
            public List<Folder> apply(List<Image> images) throws Exception
            {
                for (Image image : images)
                {
                    // A file deleted since the query gives null here and is left out.
                    String parentPath = getParentPath(image.getPath());
                    if (parentPath != null)
                    {
                        addImageToFolder(folderMap, parentPath, image);
                    }
                }

                // Folders are sorted camera/DCIM first and then by size. When there is any folder, the
                // combined "all images" folder is then inserted at index 0, ahead of all of them.
                List<Folder> folders = new ArrayList<Folder>(folderMap.values());
                Collections.sort(folders);

                if (!folders.isEmpty())
                {
                    folders.add(0, buildAllFolder(folders));
                }

                return folders;
            }
        });
    }

    /**
     * Requires a non-empty list whose folders each hold at least one image, which addImageToFolder
     * ensures; otherwise images.get(0) throws.
     */
    private Folder buildAllFolder(List<Folder> folders)
    {
        Folder folder = new Folder();
        List<Image> images = new ArrayList<>();
        int count = folders.size();
        for (int i = 0; i < count; i++)
        {
            images.addAll(folders.get(i).getImages());
        }
        // Images sort newest first, so the combined folder's cover and path come from the most
        // recently added image; with dates 1600 in /a and 1700 in /b, the cover is the /b image
        // and the path is /b.
        Collections.sort(images);

        folder.setName("全部图片");
        folder.setPath(getParentPath(images.get(0).getPath()));
        folder.setCover(images.get(0));

        folder.getImages().addAll(images);

        return folder;
    }

    private Observable<List<Image>> queryImages()
    {
        final String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED
        };
        // The cursor is emitted and then closed in finally. This works because the map below runs
        // synchronously inside onNext, so the cursor is fully read before it is closed.
        return Observable.create(new ObservableOnSubscribe<Cursor>()
        {
            @Override
            public void subscribe(ObservableEmitter<Cursor> emitter) throws Exception
            {
                Context context = AppContextHolder.getAppContext();
                Cursor cursor = null;
                try
                {
                    cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);
                    Log.e(TAG, "query MediaStore database");
                    // A null cursor emits nothing and just completes, so loadFolders then emits no
                    // list at all.
                    if (!emitter.isDisposed() && cursor != null)
                    {
                        emitter.onNext(cursor);
                    }
                    emitter.onComplete();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(e);
                    }
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }).map(new Function<Cursor, List<Image>>()
        {
            @Override
            public List<Image> apply(Cursor cursor) throws Exception
            {
                List<Image> images = new ArrayList<>();
                if (cursor == null)
                {
                    images = null;
                } else
                {
                    Log.e(TAG, "parse cursor...");
                    while (cursor.moveToNext())
                    {
                        Image image = new Image();

                        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Reads the DATA column again, so thumbPath gets the same file path as
                        // path.
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // DATE_ADDED holds seconds since the epoch and is read here as an int.
                        int date = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                        // The suffix check comes first, which also rejects a null path before
                        // getParentPath builds a File from it; entries whose file is missing are
                        // then dropped.
                        if (!isNotImageFile(path))
                        {
                            image.setId(id);
                            image.setPath(path);
                            image.setThumbPath(displayName);
                            image.setDate(date);
                            if (getParentPath(path) != null && image != null)
                            {
                                images.add(image);
                            }
                        }
                    }
                }
                return images;
            }
        });
    }

    @Override
    public Observable<List<Folder>> loadLatestFolders()
    {
        // With no cache here, the latest folders are simply a fresh full query.
        return loadFolders();
    }

    @Override
    public void saveFolders(List<Folder> folders)
    {
    }

    private static final class InstanceHolder
    {
        public static final MediaStoreDataSource instance = new MediaStoreDataSource();
    }

    private void addImageToFolder(HashMap<String, Folder> folderMap, String parentPath, Image image)
    {
        // The first image seen for a directory becomes its cover and fixes the folder's name and
        // path casing; later images are only appended.
        if (folderMap.containsKey(parentPath.toLowerCase()))
        {
            folderMap.get(parentPath.toLowerCase())
                    .getImages()
                    .add(image);
        } else
        {
            Folder folder = new Folder();
            folder.setCover(image);
            folder.setName(getFileName(parentPath));
            folder.setPath(parentPath);
            folder.getImages().add(image);
            folderMap.put(parentPath.toLowerCase(), folder);
        }
    }

    private boolean isNotImageFile(String path)
    {
        // Only these eight exact suffixes count as images; for example photo.Jpg or image.webp is
        // rejected, and a null path counts as not an image.
        boolean isNotImage = !(path != null && (path.endsWith(".jpeg") || path.endsWith(".JPEG") || path.endsWith(".jpg") || path.endsWith(".JPG") ||
                path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".gif") || path.endsWith(".GIF")));
        return isNotImage;
    }

    /**
     * get the parent path of a filename
     */
    private String getParentPath(String path)
    {
        // Returns null for a file that does not exist, which callers use to skip stale media
        // entries.
        File file = new File(path);
        if (!file.exists())
        {
            return null;
        } else
        {
            return file.getParent();
        }
    }

    /**
     * get the date of a timeStamp
     */
    private String formatDate(long timeStamp)
    {
        long time = timeStamp;                 // 如果时间戳为10位数，则需要转成13位 end with 000
        // A seconds value such as 86400 becomes 86400000 ms, one day after the epoch; the text
        // then follows the device's default locale and time zone.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * get the filename of a file path
     */
    private String getFileName(String pathAndName)
    {
        if (pathAndName == null)
        {
            pathAndName = "";
        } else
        {
            // Keeps the text after the last slash, so /sdcard/DCIM/Camera gives Camera; a path
            // with no slash is returned whole, and null gives an empty string.
            int index = pathAndName.lastIndexOf("/");
            index = index + 1;
            if (index != -1)
            {
                pathAndName = pathAndName.substring(index);
            }
        }
        return pathAndName;
    }
}

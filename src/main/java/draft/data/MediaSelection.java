/*
 * One process-wide store, reached through getInstance, that keeps album folders, the images shown,
 * the images picked and the current folder. The getters hand out the live lists, so edits by
 * callers change the stored state.
 */
package draft.data;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.Image;

public class MediaSelection {
    private List<Folder> folders = new ArrayList<>();
    private List<Image> images = new ArrayList<>();
    private List<Image> selectedImages = new ArrayList<>();
    private Folder currentFolder;

    /**
     * SingletonHolder builds the instance on the first call, through class initialization.
     */
    public static MediaSelection getInstance() {
        return SingletonHolder.instance;
    }

    private MediaSelection() {
    }

    public void setFolders(List<Folder> list) {
        folders.clear();
        folders.addAll(list);
        // Makes the first folder current; an empty list throws IndexOutOfBoundsException after
        // folders has already been emptied.
        currentFolder = list.get(0);
    }

    public void setCurrentFolder(Folder currentFolder) {
        this.currentFolder = currentFolder;
    }

    public Folder getCurrentFolder() {
        return currentFolder;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }

    public void setImages(List<Image> list) {
        images.clear();
        images.addAll(list);
    }

    public List<Image> getImages() {
        return images;
    }

    public void addImage(Image image) {
        // Keeps both lists in step: an added image is at once shown and selected.
        images.add(image);
        selectedImages.add(image);
    }

    /**
     * 清空资源库中的图片
     */
    public void clearImages() {
        // selectedImages is not touched.
        images.clear();
    }

    public void removeImage(Image image) {
        // Removes the first equal entry from each list.
        images.remove(image);
        selectedImages.remove(image);
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    /**
     * 清空已选中的图片
     */
    public void clearSelectedImages() {
        selectedImages.clear();
    }

    public int getImageCount() {
        return images.size();
    }

    public boolean isImagesEmpty() {
        return images.isEmpty();
    }

    /**
     * 清空文件夹和图片列表
     */
    public void clear() {
        // Leaves selectedImages and currentFolder as they are.
        if (folders != null) folders.clear();
        if (images != null) images.clear();
    }

    private static class SingletonHolder {
        private static final MediaSelection instance = new MediaSelection();
    }

}

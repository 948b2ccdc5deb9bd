/*
 * Adds video id, completion, and cover or thumb URL hooks to UploadCallback; uploadFile sets the
 * cover or thumb URL before it sends the file.
 */
package app.upload;

import callback.UploadCallback;

public abstract class UploadResultCallback extends UploadCallback {

    public abstract void onFileUploaded(String videoId);

    public abstract void onFilesUploaded(String[] videoId);

    public abstract void onUploadFinished();

    public abstract void setCoverUrl(String url);

    public abstract void setThumbUrl(String url);

}

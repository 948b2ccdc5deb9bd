// Stand-in for the Weibo SDK's ImageObject: the image of a share, kept as encoded bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = WebpageObject.toBytes(bitmap);
    }
}

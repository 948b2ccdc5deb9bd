/*
 * Groups one image and one video configuration entry on top of VSConfigBaseEntity; either may be
 * null until its setter runs.
 */
package com.yixia.upload.entities;

public class VSConfigEntity extends VSConfigBaseEntity {
    private static final long serialVersionUID = -6251064823867623984L;

    private VSConfigDataEntity image;
    private VSConfigDataEntity video;

    public VSConfigDataEntity getImage() {
        return image;
    }

    public void setImage(VSConfigDataEntity image) {
        this.image = image;
    }

    public VSConfigDataEntity getVideo() {
        return video;
    }

    public void setVideo(VSConfigDataEntity video) {
        this.video = video;
    }

}

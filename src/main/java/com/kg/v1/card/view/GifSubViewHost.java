/*
 * Lets a card expose its GIF sub-views through getSubGifView. Each GifSubView pairs an optional
 * container with an image view and a URL. showGif and hideGif toggle the container between VISIBLE
 * and GONE, but only while the sub-view is enabled. Showing also requires the image view to carry
 * a Boolean true tag under id_gif_image_target, which is how isGifLoaded decides the GIF is ready.
 */
package com.kg.v1.card.view;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import video.yixia.tv.bbfeedplayer.R;

public interface GifSubViewHost {


    /**
     * A plain holder with public fields; enabled starts true, and the other fields start null
     * until the host card fills them in.
     */
    static class GifSubView {

        /**
         * 用于显示小一点GIF的容器 可选
         */
        public View gifContainer;
        public ImageView gifImage;
        /**
         * 是否启用
         */
        public boolean enabled = true;
        /**
         * 对应的Url
         */
        public String gifUrl;


        public void hideGif() {


            // A disabled sub-view ignores hide requests. Hiding acts only on a container that is
            // currently VISIBLE, so an INVISIBLE container stays INVISIBLE.
            if (enabled) {

                if (gifContainer != null && gifContainer.getVisibility() == View.VISIBLE) {
                    gifContainer.setVisibility(View.GONE);
                }
            }
        }

        public void showGif() {
            if (enabled) {
                // Showing acts only when the container is GONE and the GIF tag is set. An
                // INVISIBLE container, or one whose image has not been tagged yet, is left
                // unchanged.
                if (gifContainer != null && gifContainer.getVisibility() == View.GONE
                        && gifImage != null && isGifLoaded()) {
                    gifContainer.setVisibility(View.VISIBLE);
                }
            }
        }


        public boolean isGifLoaded() {
            return hasGifTag(gifImage);
        }

        /**
         * Returns false for a null view, a missing tag or a tag that is not a Boolean. For
         * example, a tag holding the string "true" still yields false.
         */
        public static boolean hasGifTag(ImageView ivRoundBg) {
            boolean rs = false;
            if (ivRoundBg != null) {
                Object obj = ivRoundBg.getTag(R.id.id_gif_image_target);
                if (obj != null && obj instanceof Boolean) {
                    rs = Boolean.valueOf((Boolean) obj);
                }
            }
            return rs;
        }
    }


    List<GifSubView> getSubGifView();

}

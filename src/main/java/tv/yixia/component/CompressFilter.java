package tv.yixia.component;

/**
 * 决定一张图片是否压缩; 不压缩的原样交给 onSuccess
 */
public interface CompressFilter {

    boolean accept(String imagePath);
}

package app.flavor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Flavor {

    /**
     * Source-only, so nothing checks values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FlavorSource {
    }

    /**
     * FlavorManager compares getFlavorName against these exact strings, so any other value matches
     * none of isTt, isBoboLite or isBobo.
     */
    String TT = "tt";
    String BOBO_LITE = "bobo_lite";
    String BOBO = "bobo";

    /**
     * 是否使能第一个特性
     *
     * @return true 表示该特性需要使用
     */
    boolean isFirstFeatureEnabled();

    /**
     * 是否使能第二个特性
     *
     * @return true 表示该特性需要使用
     */
    boolean isSecondFeatureEnabled();

    /**
     * 是否使能第三个特性
     *
     * @return true 表示该特性需要使用
     */
    boolean isThirdFeatureEnabled();


    /**
     * 是否使能第四个特性
     *
     * @return true 表示该特性需要使用
     */
    boolean isFourthFeatureEnabled();

    /**
     * 是否使能第五个特性
     *
     * @return true 表示该特性需要使用
     */
    boolean isFifthFeatureEnabled();

    /**
     * 获取tags
     *
     * @return tags
     */
    String[] getTags();

    /**
     * 当前渠道名称
     *
     * @return 当前渠道名称，具体指 bobo bobo_lite等名称
     */
    String getFlavorName();
}

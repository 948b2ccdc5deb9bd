package indicator;

/**
 * 导航栏下的指示器，随页面滚动移动。
 */
public interface IndicatorView {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}

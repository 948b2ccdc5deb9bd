package tabtitle;

/**
 * 导航栏中的一个标题，选中状态变化时收到通知。
 */
public interface TabTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}

package tabs;

/**
 * Tells a listener the position of a tab as it gains or loses selection.
 */
public interface TabSelectionListener {

    void onSelected(int position);

    void onDeselected(int position);
}

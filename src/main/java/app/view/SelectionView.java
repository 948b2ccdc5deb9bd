/*
 * Selection contract that addresses items by index, by name, or by name at an index; deselectAll
 * and clearSelection are declared separately.
 */
package app.view;

public interface SelectionView {

    void selectIndex(int index);

    void deselectIndex(int index);

    void selectName(String name);

    void deselectName(String name);

    void selectNameAt(String name, int index);

    void deselectNameAt(String name, int index);

    void deselectAll();

    void clearSelection();
}

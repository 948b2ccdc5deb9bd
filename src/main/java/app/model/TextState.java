/*
 * Text label with a selection flag. The text is fixed after construction, and the one-argument
 * constructor leaves selected false until setSelected.
 */
package app.model;

public class TextState {

    private String text;
    private boolean selected;

    public TextState(String text) {
        this.text = text;
    }

    public TextState(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getText() {
        return text;
    }
}

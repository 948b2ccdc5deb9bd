/*
 * State in one of two forms: kind 0 holds a title and a flag with items null, and kind 1 holds
 * items with title null and flag false.
 */
package app.model;

import java.util.List;

public class ListState {

    private String title;
    private boolean flag;
    private int kind;
    private List<String> items;

    public ListState(String title, boolean flag) {
        this.title = title;
        this.flag = flag;
        this.kind = 0;
    }

    public ListState(List<String> items) {
        this.items = items;
        this.kind = 1;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public int getKind() {
        return kind;
    }

    public List<String> getItems() {
        return items;
    }
}

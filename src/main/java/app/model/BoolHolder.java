/*
 * Mutable box around one boolean, so a flag can be shared and changed through a reference.
 */
package app.model;

public class BoolHolder {

    private boolean enabled;

    public BoolHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

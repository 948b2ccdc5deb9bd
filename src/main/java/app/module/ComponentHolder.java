/*
 * Holds one component for subclasses; it is null until setComponent replaces it.
 */
package app.module;

public abstract class ComponentHolder<T extends ComponentCall> {

    protected T component;

    public void setComponent(T component) {
        this.component = component;
    }
}

package app.component.core;

/**
 * Service a component hands out through ComponentAppLike.provider(); ComponentManager keeps it
 * under the component's key, and callers cast it to the service they ask for.
 */
public interface ComponentProvider {
}

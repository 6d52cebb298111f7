package expo.core;

/**
 * A view manager, indexed by its name.
 */
public interface ViewManager {
  String getName();
}

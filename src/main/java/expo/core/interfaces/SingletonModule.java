package expo.core.interfaces;

/**
 * A singleton module, looked up by its name.
 */
public interface SingletonModule {
  String getName();
}

package expo.core;

/**
 * An exported module, looked up by its name or its class.
 */
public interface c {
  String getName();
}

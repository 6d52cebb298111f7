package expo.core;

/**
 * An exported module, looked up by its name or its class.
 */
public interface ExportedModule {
  String getName();
}

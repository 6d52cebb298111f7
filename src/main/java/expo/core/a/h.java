package expo.core.a;

import expo.core.d;

/**
 * A module that wants the registry handed to it once the registry is built.
 */
public interface h {
  void setModuleRegistry(d moduleRegistry);
}

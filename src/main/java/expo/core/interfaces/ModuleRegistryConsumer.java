package expo.core.interfaces;

import expo.core.ModuleRegistry;

/**
 * A module that wants the registry handed to it once the registry is built.
 */
public interface ModuleRegistryConsumer {
  void setModuleRegistry(ModuleRegistry moduleRegistry);
}

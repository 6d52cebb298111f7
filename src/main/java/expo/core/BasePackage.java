/*
 * Implements Package so that all four create methods ignore the context and return
 * Collections.emptyList. A subclass can then override only the methods for the kinds of module it
 * supplies.
 */
package expo.core;

import android.content.Context;

import expo.core.interfaces.InternalModule;
import expo.core.interfaces.Package;
import expo.core.interfaces.SingletonModule;

import java.util.Collections;
import java.util.List;

/**
 * Contributes no modules of any kind; every create method returns an immutable empty list.
 */
public class BasePackage implements Package {
  @Override
  public List<InternalModule> createInternalModules(Context context) {
    // The list is immutable; ModuleRegistryProvider only copies out of it with addAll.
    return Collections.emptyList();
  }

  @Override
  public List<ExportedModule> createExportedModules(Context context) {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(Context context) {
    return Collections.emptyList();
  }

  @Override
  public List<SingletonModule> createSingletonModules(Context context) { return Collections.emptyList(); }
}

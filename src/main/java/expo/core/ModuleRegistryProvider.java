/*
 * Builds a ModuleRegistry from a list of packages. Each package is asked, in list order, for its
 * internal modules, exported modules, view managers and singleton modules, and each kind is
 * concatenated into one list. The four lists then go to the registry constructor. Nothing is
 * cached, and the returned registry has not yet handed itself to its consumers; that happens on
 * ensureIsInitialized or initialize.
 */
package expo.core;

import android.content.Context;

import expo.core.interfaces.InternalModule;
import expo.core.interfaces.Package;
import expo.core.interfaces.SingletonModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gathers modules from every package into one ModuleRegistry.
 */
public class ModuleRegistryProvider {
  /**
   * Kept by reference, so later changes the caller makes to the list show up in the next registry
   * built.
   */
  private List<Package> mPackages;

  public ModuleRegistryProvider(List<Package> packages) {
    this.mPackages = packages;
  }

  /**
   * All four create methods read packages through here, so a subclass overriding it changes where
   * every kind comes from.
   */
  protected List<Package> getPackages() {
    return mPackages;
  }

  /**
   * Every call asks all packages again and returns a new registry.
   */
  public ModuleRegistry createModuleRegistry(
    Context context
  ) {
    return new ModuleRegistry(
        createInternalModules(context),
        createExportedModules(context),
        createViewManagers(context),
        createSingletonModules(context));
  }

  /**
   * Packages are read in list order, so for duplicate keys the last package's module wins in the
   * registry.
   */
  public Collection<InternalModule> createInternalModules(Context context) {
    // An empty package list gives an empty collection; duplicates are kept here and resolved by
    // the registry.
    Collection<InternalModule> modules = new ArrayList<>();
    for (Package modulePackage : getPackages()) {
      modules.addAll(modulePackage.createInternalModules(context));
    }
    return modules;
  }

  public Collection<ExportedModule> createExportedModules(Context context) {
    Collection<ExportedModule> modules = new ArrayList<>();
    for (Package modulePackage : getPackages()) {
      modules.addAll(modulePackage.createExportedModules(context));
    }
    return modules;
  }

  public Collection<ViewManager> createViewManagers(Context context) {
    Collection<ViewManager> viewManagers = new ArrayList<>();
    for (Package modulePackage : getPackages()) {
      viewManagers.addAll(modulePackage.createViewManagers(context));
    }
    return viewManagers;
  }

  public Collection<SingletonModule> createSingletonModules(Context context) {
    Collection<SingletonModule> singletonModules = new ArrayList<>();
    for(Package modulePackage : getPackages()) {
      singletonModules.addAll(modulePackage.createSingletonModules(context));
    }
    return singletonModules;
  }
}

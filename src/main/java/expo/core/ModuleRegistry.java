/*
 * Keeps four kinds of modules in lookup maps, filled from the constructor's collections in the
 * order internal, exported, view managers, singletons. Internal, exported and view-manager modules
 * that implement ModuleRegistryConsumer are also remembered through weak references, and
 * initialize hands this registry to each one still alive. ensureIsInitialized runs that pass once.
 * Lookups give null for unknown keys, and a later registration under the same key replaces the
 * earlier one.
 */
package expo.core;

import expo.core.interfaces.InternalModule;
import expo.core.interfaces.ModuleRegistryConsumer;
import expo.core.interfaces.SingletonModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegistry {
  private final Map<Class, InternalModule> mInternalModulesMap = new HashMap<>();

  private final Map<String, ViewManager> mViewManagersMap = new HashMap<>();
  private final Map<String, ExportedModule> mExportedModulesMap = new HashMap<>();
  private final Map<Class, ExportedModule> mExportedModulesByClassMap = new HashMap<>();
  private final Map<String, SingletonModule> mSingletonModulesMap = new HashMap<>();

  /**
   * Weak references let consumers be collected while registered; initialize prunes the cleared
   * ones.
   */
  private List<WeakReference<ModuleRegistryConsumer>> mRegistryConsumers = new ArrayList<>();

  private volatile boolean mIsInitialized = false;

  public ModuleRegistry(
      Collection<InternalModule> internalModules,
      Collection<ExportedModule> exportedModules,
      Collection<ViewManager> viewManagers,
      Collection<SingletonModule> singletonModules) {
    for(InternalModule internalModule : internalModules) {
      registerInternalModule(internalModule);
    }
    for(ExportedModule exportedModule : exportedModules) {
      registerExportedModule(exportedModule);
    }
    for(ViewManager viewManager : viewManagers) {
      registerViewManager(viewManager);
    }
    for(SingletonModule singletonModule: singletonModules) {
      registerSingletonModule(singletonModule);
    }
  }

  /**
   * The cast is unchecked: it returns the module last registered for that exact interface, or
   * null.
   */
  public <T> T getModule(Class<T> internalModuleInterface) {
    return (T) mInternalModulesMap.get(internalModuleInterface);
  }

  public ExportedModule getExportedModule(String exportedModuleName) {
    return mExportedModulesMap.get(exportedModuleName);
  }

  /**
   * Keyed by the module's runtime class, so asking with a superclass or an interface finds
   * nothing.
   */
  public ExportedModule getExportedModuleOfClass(Class exportedModuleClass) {
    return mExportedModulesByClassMap.get(exportedModuleClass);
  }

  /**
   * A live view of the map, so modules registered later show up in it too.
   */
  public Collection<ViewManager> getAllViewManagers() {
    return mViewManagersMap.values();
  }

  public Collection<ExportedModule> getAllExportedModules() {
    return mExportedModulesMap.values();
  }

  /**
   * The class argument plays no part in the lookup; a wrong one surfaces as a ClassCastException
   * where the caller assigns the result.
   */
  public <T> T getSingletonModule(String moduleName, Class<T> singletonClass) {
    return (T) mSingletonModulesMap.get(moduleName);
  }

  public void registerInternalModule(InternalModule internalModule) {
    for (Class exportedInterface : internalModule.getExportedInterfaces()) {
      // A later module exporting the same interface replaces this one; a module with no exported
      // interfaces is neither indexed nor added as a consumer, and one with several is added once.
      mInternalModulesMap.put(exportedInterface, internalModule);
    }
    if (!internalModule.getExportedInterfaces().isEmpty()) {
      maybeAddRegistryConsumer(internalModule);
    }
  }

  public void registerExportedModule(ExportedModule exportedModule) {
    String moduleName = exportedModule.getName();
    mExportedModulesMap.put(moduleName, exportedModule);
    // Two instances of one class with different names both stay in the name map, but only the
    // later one stays here.
    mExportedModulesByClassMap.put(exportedModule.getClass(), exportedModule);
    maybeAddRegistryConsumer(exportedModule);
  }

  public void registerViewManager(ViewManager viewManager) {
    String viewManagerName = viewManager.getName();
    mViewManagersMap.put(viewManagerName, viewManager);
    maybeAddRegistryConsumer(viewManager);
  }

  public void registerSingletonModule(SingletonModule singletonModule) {
    String moduleName = singletonModule.getName();
    mSingletonModulesMap.put(moduleName, singletonModule);
  }

  public void registerModuleRegistryConsumer(ModuleRegistryConsumer consumer) {
    mRegistryConsumers.add(new WeakReference<>(consumer));
  }

  // registers the module as a consumer if it wants the registry
  private void maybeAddRegistryConsumer(Object module) {
    if (module instanceof ModuleRegistryConsumer) {
      registerModuleRegistryConsumer((ModuleRegistryConsumer) module);
    }
  }

  /**
   * Runs initialize() only the first time; later calls do nothing.
   */
  public synchronized void ensureIsInitialized() {
    if (!mIsInitialized) {
      initialize();
      // Set only after initialize returns, so if it throws the next call runs it again.
      mIsInitialized = true;
    }
  }

  /**
   * Calling this directly skips the once-only flag and hands the registry out again on every call.
   */
  public void initialize() {
    List<WeakReference<ModuleRegistryConsumer>> toRemove = new ArrayList<>();
    for (WeakReference<ModuleRegistryConsumer> ref : mRegistryConsumers) {
      ModuleRegistryConsumer consumer = ref.get();
      if (consumer != null) {
        consumer.setModuleRegistry(this);
      } else {
        toRemove.add(ref);
      }
    }
    // Cleared references are removed after the loop, since removing them from the list during the
    // iteration would throw ConcurrentModificationException.
    mRegistryConsumers.removeAll(toRemove);
  }
}

package expo.core;

import expo.core.a.h;
import expo.core.a.j;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes modules by interface, name and class; consumers are held weakly so the registry does not
 * keep them alive.
 */
public class d {
  private final Map<Class, expo.core.a.e> b = new HashMap<>();

  private final Map<String, g> c = new HashMap<>();
  private final Map<String, c> d = new HashMap<>();
  private final Map<Class, c> e = new HashMap<>();
  private final Map<String, j> f = new HashMap<>();

  private List<WeakReference<h>> g = new ArrayList<>();

  private volatile boolean a = false;

  public d(
      Collection<expo.core.a.e> internalModules,
      Collection<c> exportedModules,
      Collection<g> viewManagers,
      Collection<j> singletonModules) {
    for(expo.core.a.e internalModule : internalModules) {
      a(internalModule);
    }
    for(c exportedModule : exportedModules) {
      a(exportedModule);
    }
    for(g viewManager : viewManagers) {
      a(viewManager);
    }
    for(j singletonModule: singletonModules) {
      a(singletonModule);
    }
  }

  /**
   * Unchecked cast; a module registered under this interface is returned as T.
   */
  public <T> T a(Class<T> internalModuleInterface) {
    return (T) b.get(internalModuleInterface);
  }

  public c a(String exportedModuleName) {
    return d.get(exportedModuleName);
  }

  public c b(Class exportedModuleClass) {
    return e.get(exportedModuleClass);
  }

  public Collection<g> a() {
    return c.values();
  }

  public Collection<c> b() {
    return d.values();
  }

  /**
   * singletonClass only drives the cast; lookup is by name alone.
   */
  public <T> T a(String moduleName, Class<T> singletonClass) {
    return (T) f.get(moduleName);
  }

  public void a(expo.core.a.e internalModule) {
    for (Class exportedInterface : internalModule.getExportedInterfaces()) {
      // A later module exporting the same interface replaces this one; a module with no exported
      // interfaces is neither indexed nor added as a consumer, and one with several is added once.
      b.put(exportedInterface, internalModule);
    }
    if (!internalModule.getExportedInterfaces().isEmpty()) {
      a((Object) internalModule);
    }
  }

  public void a(c exportedModule) {
    String moduleName = exportedModule.getName();
    // The same name replaces an earlier module in both maps.
    d.put(moduleName, exportedModule);
    e.put(exportedModule.getClass(), exportedModule);
    a((Object) exportedModule);
  }

  public void a(g viewManager) {
    String viewManagerName = viewManager.getName();
    c.put(viewManagerName, viewManager);
    a((Object) viewManager);
  }

  public void a(j singletonModule) {
    String className = singletonModule.getName();
    // Singletons are never added as consumers.
    f.put(className, singletonModule);
  }

  public void a(h consumer) {
    g.add(new WeakReference<>(consumer));
  }

  // registers the module as a consumer if it wants the registry
  private void a(Object module) {
    if (module instanceof h) {
      a((h) module);
    }
  }

  /**
   * Runs d() only the first time; later calls do nothing.
   */
  public synchronized void c() {
    if (!a) {
      d();
      a = true;
    }
  }

  /**
   * Public and unsynchronized, so calling it directly hands out the registry again; entries whose
   * consumer was collected are dropped.
   */
  public void d() {
    List<WeakReference<h>> toRemove = new ArrayList<>();
    for (WeakReference<h> ref : g) {
      h consumer = ref.get();
      if (consumer != null) {
        consumer.setModuleRegistry(this);
      } else {
        toRemove.add(ref);
      }
    }
    g.removeAll(toRemove);
  }
}

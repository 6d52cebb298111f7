package expo.core;

import android.content.Context;

import expo.core.a.i;
import expo.core.a.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gathers modules from every provider into one d registry.
 */
public class e {
  private List<i> a;

  public e(List<i> moduleProviders) {
    this.a = moduleProviders;
  }

  protected List<i> a() {
    return a;
  }

  /**
   * Every call asks all providers again and returns a new registry.
   */
  public d a(
    Context context
  ) {
    return new d(
        c(context),
        d(context),
        e(context),
        f(context));
  }

  /**
   * Providers are read in list order, so for duplicate keys the last provider's module wins in d.
   */
  public Collection<expo.core.a.e> c(Context context) {
    Collection<expo.core.a.e> modules = new ArrayList<>();
    for (i service : a()) {
      modules.addAll(service.createInternalModules(context));
    }
    return modules;
  }

  public Collection<c> d(Context context) {
    Collection<c> modules = new ArrayList<>();
    for (i service : a()) {
      modules.addAll(service.createExportedModules(context));
    }
    return modules;
  }

  public Collection<g> e(Context context) {
    Collection<g> viewManagers = new ArrayList<>();
    for (i service : a()) {
      viewManagers.addAll(service.createViewManagers(context));
    }
    return viewManagers;
  }

  public Collection<j> f(Context context) {
    Collection<j> singletonModules = new ArrayList<>();
    for(i service : a()) {
      singletonModules.addAll(service.createSingletonModules(context));
    }
    return singletonModules;
  }
}

package expo.core;

import android.content.Context;

import expo.core.a.i;
import expo.core.a.j;

import java.util.Collections;
import java.util.List;

/**
 * Contributes no modules of any kind; every create method returns an immutable empty list.
 */
public class b_2 implements i {
  @Override
  public List<expo.core.a.e> createInternalModules(Context context) {
    return Collections.emptyList();
  }

  @Override
  public List<c> createExportedModules(Context context) {
    return Collections.emptyList();
  }

  @Override
  public List<g> createViewManagers(Context context) {
    return Collections.emptyList();
  }

  @Override
  public List<j> createSingletonModules(Context context) { return Collections.emptyList(); }
}

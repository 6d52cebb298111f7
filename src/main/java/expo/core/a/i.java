package expo.core.a;

import android.content.Context;

import expo.core.c;
import expo.core.g;

import java.util.List;

/**
 * A package: provides the modules of each kind for a context.
 */
public interface i {
  List<e> createInternalModules(Context context);

  List<c> createExportedModules(Context context);

  List<g> createViewManagers(Context context);

  List<j> createSingletonModules(Context context);
}

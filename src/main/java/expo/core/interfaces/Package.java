package expo.core.interfaces;

import android.content.Context;

import expo.core.ExportedModule;
import expo.core.ViewManager;

import java.util.List;

/**
 * A package: provides the modules of each kind for a context.
 */
public interface Package {
  List<InternalModule> createInternalModules(Context context);

  List<ExportedModule> createExportedModules(Context context);

  List<ViewManager> createViewManagers(Context context);

  List<SingletonModule> createSingletonModules(Context context);
}

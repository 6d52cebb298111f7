package expo.core.interfaces;

import java.util.List;

/**
 * An internal module: the registry indexes it under each interface it exports.
 */
public interface InternalModule {
  List<Class> getExportedInterfaces();
}

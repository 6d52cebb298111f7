package expo.core.a;

import java.util.List;

/**
 * An internal module: the registry indexes it under each interface it exports.
 */
public interface e {
  List<Class> getExportedInterfaces();
}

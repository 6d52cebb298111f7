package expo.core.a;

/**
 * A singleton module, looked up by its name.
 */
public interface j {
  String getName();
}

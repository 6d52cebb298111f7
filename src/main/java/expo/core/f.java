package expo.core;

/**
 * Subclasses implement the value and full error callbacks; the other overloads forward to them.
 */
public abstract class f {
  private static String a = "E_UNKNOWN_ERROR";

  public abstract void a(Object value);

  public abstract void a(String code, String message, Throwable cause);

  public void a(Throwable cause) {
    // Uses the default code, with the message taken from cause.getMessage().
    a(a, cause);
  }

  public void a(String code, String message) {
    a(code, message, null);
  }

  public void a(String code, Throwable cause) {
    // cause must be non-null.
    a(code, cause.getMessage(), cause);
  }
}

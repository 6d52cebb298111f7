/*
 * Subclasses supply resolve and the three-argument reject; the shorter overloads fill in a default
 * code or the cause's message.
 */
package expo.core;

public abstract class Promise {
  private static String UNKNOWN_ERROR = "E_UNKNOWN_ERROR";

  public abstract void resolve(Object value);

  public abstract void reject(String code, String message, Throwable cause);

  public void reject(Throwable cause) {
    reject(UNKNOWN_ERROR, cause);
  }

  public void reject(String code, String message) {
    reject(code, message, null);
  }

  public void reject(String code, Throwable cause) {
    // The cause must not be null, or getMessage throws NullPointerException.
    reject(code, cause.getMessage(), cause);
  }
}

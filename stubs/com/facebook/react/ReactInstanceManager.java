/* Stand-in for React Native's ReactInstanceManager: an opaque handle; there is no JS runtime here. */
package com.facebook.react;

public class ReactInstanceManager {
}

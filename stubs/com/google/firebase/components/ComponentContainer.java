/* Stand-in for Firebase's ComponentContainer: what a component is built from. */
package com.google.firebase.components;

public interface ComponentContainer {
    /** The dependency of the given type, or null when the container has none. */
    <T> T get(Class<T> type);
}

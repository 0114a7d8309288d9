/*
 * Holds one value of any type that can be set, read back and cleared.
 */
package com.zalmerix.external.repository;

public interface ValueStore<T> {

    void set(T item);

    T get();

    void clear();

}

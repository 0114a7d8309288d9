/*
 * Base for converters between an external type T and a domain type D; a direction a subclass does
 * not override throws IllegalStateException.
 */
package com.zalmerix.data.mapper;

public abstract class DataMapper<T, D> {
    public D mapToDomain(T external) {
        throw new IllegalStateException("DataMapper: External to Domain is not implemented!");
    }

    public T mapToExternal(D domain) {
        throw new IllegalStateException("DataMapper: Domain to External is not implemented!");
    }
}

/*
 * Declares a one-way conversion from a domain value to a model value.
 */
package com.zalmerix.app.base.ui.mapping;

public interface Mapper<Model, Domain> {
    Model map(Domain domain);
}

/*
 * Declares one refresh callback for types that can be told to refresh.
 */
package com.calmetra.wmc.sketch.components;

public interface Refreshable {
    void refresh();
}

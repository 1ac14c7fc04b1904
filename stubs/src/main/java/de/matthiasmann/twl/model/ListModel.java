/*
 * Stand-in for TWL's ListModel (de.matthiasmann.twl.model), which no registry serves.
 */
package de.matthiasmann.twl.model;

/**
 * TWL's ListModel also takes change listeners; this one offers only the two getters.
 */
public interface ListModel<T> {

	int getNumEntries();

	T getEntry(int index);
}

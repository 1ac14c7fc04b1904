/*
 * Stand-in for TWL's SimpleChangableListModel (de.matthiasmann.twl.model), which no
 * registry serves. The game's network thread changes it while the screen is drawn.
 */
package de.matthiasmann.twl.model;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Changes here notify nobody, unlike TWL's model, which fires change events.
 */
public class SimpleChangableListModel<T> implements ListModel<T> {

	private final CopyOnWriteArrayList<T> elements = new CopyOnWriteArrayList<T>();

	public void addElement(T element) {
		elements.add(element);
	}

	public void setElement(int index, T element) {
		elements.set(index, element);
	}

	public void clear() {
		elements.clear();
	}

	@Override
	public int getNumEntries() {
		return elements.size();
	}

	@Override
	public T getEntry(int index) {
		return elements.get(index);
	}
}

/*
 * Stand-in for TWL's ListBox (de.matthiasmann.twl), which no registry serves:
 * shows the entries of its model; one given a size scrolls so that the selected one is seen.
 */
package de.matthiasmann.twl;

import de.matthiasmann.twl.model.ListModel;

public class ListBox<T> extends Widget {

	private final ListModel<T> model;
	private int selected = -1;
	private boolean sizedToEntries;

	public ListBox(ListModel<T> model) {
		this.model = model;
	}

	public ListModel<T> getModel() {
		return model;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/** a list sized to its entries shows all of them, however many come later */
	@Override
	public void adjustSize() {
		sizedToEntries = true;
		super.adjustSize();
	}

	@Override
	protected String[] getLines() {
		int count = model.getNumEntries();
		int first = 0;
		if (!sizedToEntries && getHeight() > 0) {
			int fit = Math.max(1, (getHeight() - 4) / getFont().getLineHeight());
			first = Math.max(0, Math.min(selected + 1, count) - fit);
			count = Math.min(count, first + fit);
		}
		String[] lines = new String[Math.max(0, count - first)];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = String.valueOf(model.getEntry(first + i));
		}
		return lines;
	}
}

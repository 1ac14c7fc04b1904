/*
 * Stand-in for TWL's Label (de.matthiasmann.twl), which no registry serves.
 */
package de.matthiasmann.twl;

public class Label extends TextWidget {

	public Label() {
	}

	public Label(String text) {
		super(text);
	}
}

/*
 * Stand-in for TWL's TextWidget (de.matthiasmann.twl), which no registry serves:
 * a widget that shows one text.
 */
package de.matthiasmann.twl;

public class TextWidget extends Widget {

	private String text = "";

	public TextWidget() {
	}

	public TextWidget(String text) {
		setText(text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	@Override
	protected String[] getLines() {
		return text.isEmpty() ? new String[0] : new String[] { text };
	}
}

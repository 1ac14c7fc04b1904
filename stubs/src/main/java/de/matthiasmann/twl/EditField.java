/*
 * Stand-in for TWL's EditField (de.matthiasmann.twl), which no registry serves:
 * a framed text that a click focuses and typed keys edit.
 */
package de.matthiasmann.twl;

import org.newdawn.slick.Graphics;

public class EditField extends TextWidget {

	/** a typed character: appended, or backspace (8) takes the last one away */
	public void type(char c) {
		String text = getText();
		if (c == '\b') {
			setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
		} else {
			setText(text + c);
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		if (isVisible()) {
			g.drawRect(getX(), getY(), getWidth(), getHeight());
		}
	}
}

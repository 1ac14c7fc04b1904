/*
 * Stand-in for TWL's Button (de.matthiasmann.twl), which no registry serves:
 * a framed text whose callbacks run when it is clicked.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;

public class Button extends TextWidget {

	private final ArrayList<Runnable> callbacks = new ArrayList<Runnable>();

	public Button() {
	}

	public Button(String text) {
		super(text);
	}

	public void addCallback(Runnable callback) {
		callbacks.add(callback);
	}

	public void click() {
		for (Runnable callback : new ArrayList<Runnable>(callbacks)) {
			callback.run();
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

/*
 * Stand-in for TWL's Widget (de.matthiasmann.twl), which no registry serves.
 * Only what the game calls: theme name, absolute position, size, visibility and
 * child widgets. adjustSize() sizes a widget to its text in Slick's default font.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.Graphics;

public class Widget {

	private static Font font;

	private String theme = "";
	private int x, y, width, height;
	private boolean visible = true;
	private final ArrayList<Widget> children = new ArrayList<Widget>();

	/** the font that sizes and draws every widget; set when a state is entered */
	public static void setFont(Font f) {
		font = f;
	}

	protected static Font getFont() {
		return font;
	}

	public String getTheme() {
		return theme;
	}

	/**
	 * Only stored: nothing here reads the theme name, whereas TWL applies the named theme to the
	 * widget.
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * TWL refuses a child that already has a parent; this stub adds it again without a check.
	 */
	public void add(Widget child) {
		children.add(child);
	}

	/** the lines this widget shows; none for a plain widget */
	protected String[] getLines() {
		return new String[0];
	}

	public void adjustSize() {
		int w = 0;
		String[] lines = getLines();
		for (String line : lines) {
			w = Math.max(w, font.getWidth(line));
		}
		setSize(w + 8, Math.max(1, lines.length) * font.getLineHeight() + 4);
	}

	public boolean isInside(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/** the topmost visible widget under the point, this one or a child */
	public Widget getWidgetAt(int px, int py) {
		if (!visible) {
			return null;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget hit = children.get(i).getWidgetAt(px, py);
			if (hit != null) {
				return hit;
			}
		}
		return isInside(px, py) ? this : null;
	}

	public void draw(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(Color.white);
		int lineY = y + 2;
		for (String line : getLines()) {
			font.drawString(x + 4, lineY, line, Color.white);
			lineY += font.getLineHeight();
		}
		for (Widget child : children) {
			child.draw(g);
		}
	}
}

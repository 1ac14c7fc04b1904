/*
 * Slick SpriteSheet whose constructors pass every argument straight to the matching superclass
 * constructor, and which adds getters for the size of one cell.
 */
package obrotro.lpc.base;

import java.io.InputStream;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

public class SpriteSheetPlus extends SpriteSheet
{

	public SpriteSheetPlus(Image image, int tw, int th, int spacing, int margin) {
		super(image, tw, th, spacing, margin);
	}

	public SpriteSheetPlus(Image image, int tw, int th, int spacing) {
		super(image, tw, th, spacing);
	}

	public SpriteSheetPlus(String name, InputStream ref, int tw, int th) throws SlickException {
		super(name, ref, tw, th);
	}

	public SpriteSheetPlus(String ref, int tw, int th, Color col, int spacing) throws SlickException {
		super(ref, tw, th, col, spacing);
	}

	public SpriteSheetPlus(String ref, int tw, int th, Color col) throws SlickException {
		super(ref, tw, th, col);
	}

	public SpriteSheetPlus(String ref, int tw, int th, int spacing) throws SlickException {
		super(ref, tw, th, spacing);
	}

	public SpriteSheetPlus(String ref, int tw, int th) throws SlickException {
		super(ref, tw, th);
	}

	public SpriteSheetPlus(Image image, int tw, int th) {
		super(image, tw, th);
	}

	/**
	 * Divides the whole image width by the column count with integer division, so spacing and
	 * margins are spread into the result; for example, 384 pixels over 6 columns gives 64.
	 */
	public int getSpriteWidth(){
		return getWidth() / getHorizontalCount();
	}
	
	/**
	 * Same as the width, using the height and the row count.
	 */
	public int getSpriteHeight(){
		return getHeight() / getVerticalCount();
	}

}

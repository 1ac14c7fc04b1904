/*
 * Renders a single image at the owner's world position, shifted by the MyGame camera so it appears
 * in screen space. The game must be a MyGame, or the process exits. cleanup releases the image,
 * and update does nothing.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.MyGame;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class ImageRenderComponent extends RenderComponent {
	Image image;

	public ImageRenderComponent(int type, Image image) {
		super(type);
		this.image =image;
	}
	public ImageRenderComponent(Image image) {
		this(ComponentList.IMAGE_RENDER_COMPONENT, image);
	}

	@Override
	public void render(GameContainer gc, StateBasedGame sb,
			Graphics gr) {
		
		Vector2f pos = owner.getPosition();
		if(!(sb instanceof MyGame)) {System.err.print("WRONG GAME?!"); System.exit(-1);}
		// Example: an owner at (200,150) with the camera at (50,30) is drawn at (150,120).
		image.draw(pos.x - MyGame.getCameraPosX(),pos.y - MyGame.getCameraPosY());
	}
	@Override
	public void cleanup() {
		try {
			image.destroy();
		} catch (SlickException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		
	}
	

}

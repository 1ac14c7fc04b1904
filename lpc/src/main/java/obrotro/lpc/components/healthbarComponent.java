/*
 * Draws a red bar at the owner's screen position whose width scales with the ratio of health to
 * maxhealth. update moves the bar and resizes it from the two properties. render fills the bar
 * only when the two property strings differ, so the bar is hidden at full health. The fill is a
 * plain red with no offset.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.MyGame;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.ShapeFill;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class healthbarComponent extends RenderComponent
{

	Rectangle healthBarShape;
	
	public healthbarComponent()
	{
		this(ComponentList.HEALTHBAR_COMPONENT);
	}

	public healthbarComponent(int type)
    {
	    super(type);
	    healthBarShape = new Rectangle(0,0,5,5);
	    
    }

	@Override
	public void render(GameContainer gc, StateBasedGame sbgame, Graphics g)
	{
		// This compares the raw strings, not parsed numbers.
		if (!owner.getProperty("health").equals(owner.getProperty("maxhealth"))){
			g.fill(healthBarShape, new ShapeFill(){

				@Override
                public Vector2f getOffsetAt(Shape shape, float x, float y)
                {
	                return new Vector2f(0f, 0f);
                }

				@Override
                public Color colorAt(Shape shape, float x, float y)
                {
	                 return Color.red;
                }
				
			});
		}
	}
	
	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta)
	{
		// Subtracting the camera position turns the world position into screen coordinates.
		healthBarShape.setLocation(new Vector2f(owner.getPosition().x - MyGame.getCameraPosX(),
								   owner.getPosition().y - MyGame.getCameraPosY()));
		
		int Health = Integer.parseInt(owner.getProperty("health"));
		int maxHealth = Integer.parseInt(owner.getProperty("maxhealth"));
		
		// The float cast avoids integer division. For example, health 30, maxhealth 60 and width
		// 32 give 16.
		float newWidth = (float)Health / maxHealth * owner.width;
		
		healthBarShape.setWidth(newWidth);
		
	}

	@Override
	public void cleanup()
	{
	}

}

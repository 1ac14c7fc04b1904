/*
 * Base for components that draw; subclasses add a render call alongside the usual update.
 */
package obrotro.lpc.components;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public abstract class RenderComponent extends Component
{

	public RenderComponent(int type)
    {
	    super(type);
    }

	public abstract void render(GameContainer gc, StateBasedGame sbgame,
	        Graphics g);

}

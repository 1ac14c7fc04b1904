/*
 * Keyboard movement for the player's entity. Each update sets the owner's direction from the held
 * key. Only the first held key is used, checked in the order A, D, W, S. The inherited
 * MovementComponent update runs only on frames where one of those keys is down. An owner whose
 * "death" property is "1" ignores input entirely.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.state.StateBasedGame;

public class walkingComponent extends MovementComponent
{

	public walkingComponent(Shape hitboxshape, int offsetX, int offsetY)
	{
		this(ComponentList.WALKING_COMPONENT, hitboxshape, offsetX, offsetY);
	}

	public walkingComponent(int type, Shape shape, int offsetX, int offsetY)
	{
		super(type, shape, null, offsetX, offsetY);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta)
	{
		if (owner.getProperty("death") != null
				&& owner.getProperty("death").equals("1")){
			// A dead owner neither turns nor moves.
			return;
		}
		Input input = gc.getInput();

		boolean keyPressed = false;

		// Because this is an else-if chain, holding A and W together yields left, not a diagonal.
		if (input.isKeyDown(Input.KEY_A))
		{
			owner.setDIR(Entity.DIR_LEFT);
			keyPressed = true;
		}
		else if (input.isKeyDown(Input.KEY_D))
		{
			owner.setDIR(Entity.DIR_RIGHT);
			keyPressed = true;
		}
		else if (input.isKeyDown(Input.KEY_W))
		{
			owner.setDIR(Entity.DIR_UP);
			keyPressed = true;
		}
		else if (input.isKeyDown(Input.KEY_S))
		{
			owner.setDIR(Entity.DIR_DOWN);
			keyPressed = true;
		}

		if (keyPressed)
		{
			super.update(gc, sbgame, delta);
		}

	}

	@Override
	public void cleanup()
	{
		super.cleanup();

	}

}

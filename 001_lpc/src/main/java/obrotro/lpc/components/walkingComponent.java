package obrotro.lpc.components;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.state.StateBasedGame;

public class walkingComponent extends MovementComponent
{

	public walkingComponent(Shape hitboxshape, int offsetX, int offsetY)
	{
		this(20, hitboxshape, offsetX, offsetY);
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
			return;
		}
		Input input = gc.getInput();

		boolean keyPressed = false;

		if (input.isKeyDown(Input.KEY_A))
		{
			owner.setDIR((short) 1);
			keyPressed = true;
		}
		else if (input.isKeyDown(Input.KEY_D))
		{
			owner.setDIR((short) 3);
			keyPressed = true;
		}
		else if (input.isKeyDown(Input.KEY_W))
		{
			owner.setDIR((short) 0);
			keyPressed = true;
		}
		else if (input.isKeyDown(Input.KEY_S))
		{
			owner.setDIR((short) 2);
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

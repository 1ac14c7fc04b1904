/*
 * Hitbox that reports contact. Each update first runs the inherited HitBox update and then tests
 * this shape against every hitbox of the target type. Subclasses implement onTouch, which is
 * called once per overlapping hitbox on each frame for as long as the overlap lasts.
 */
package obrotro.lpc.components;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.state.StateBasedGame;

public abstract class touchComponent extends HitBox
{

	/**
	 * This is the type of hitbox to look for, distinct from the own type passed to the superclass
	 * constructor.
	 */
	HitBoxType hbtype;
	
	public touchComponent(Shape hitboxshape, HitBoxType type,
	        int offsetX, int offsetY, HitBoxType targetHBType)
	{
		this(ComponentList.TOUCH_COMPONENT, hitboxshape, type, offsetX, offsetY,
		     targetHBType);
	}

	public touchComponent(int compType, Shape hitboxshape, HitBoxType type,
	        int offsetX, int offsetY, HitBoxType targetHBType)
	{
		super(compType, hitboxshape, type, offsetX, offsetY);
		hbtype = targetHBType;

	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta)
	{
		// Runs before the intersection test, so the inherited update happens first each frame.
		super.update(gc, sbgame, delta);

		for (HitBox hitbox : getHitBoxes(hbtype))
		{
			if (collisionShape.intersects(hitbox.collisionShape))
			{
				onTouch(hitbox, delta);
			}
		}

	}

	public abstract void onTouch(HitBox touchedHB, int delta);

}

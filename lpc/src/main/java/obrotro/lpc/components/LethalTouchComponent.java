/*
 * Deals damage through hit box contact. Every tickInterval milliseconds, 100 by default, it runs
 * the parent touch check. Each touched hit box then has this component's damage added to its
 * owner's pending "damage" property, which PlayerDeathComponent later subtracts from "health".
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.state.StateBasedGame;

public class LethalTouchComponent extends touchComponent {
	int damage = 1;
	int tickInterval = 100;
	int tickTimer = 0;

	public LethalTouchComponent(Shape hitboxshape, int offsetX, int offsetY,
			HitBox.HitBoxType targetHbType, int damage) {
		this(ComponentList.LETHAL_TOUCH_COMPONENT, hitboxshape, null, offsetX, offsetY, targetHbType, damage);
	}

	public LethalTouchComponent(Shape hitboxshape, int offsetX, int offsetY,
			HitBox.HitBoxType targetHbType) {
		this(ComponentList.LETHAL_TOUCH_COMPONENT, hitboxshape, null, offsetX, offsetY, targetHbType, 1);
	}

	public LethalTouchComponent(int compType, Shape hitboxshape, HitBox.HitBoxType type,
			int offsetX, int offsetY, HitBox.HitBoxType targetHbType, int damage) {
		super(compType, hitboxshape, type, offsetX, offsetY, targetHbType);
		this.damage = damage;
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		// The parent check runs only once the timer reaches the interval, so a target still in
		// contact is damaged once per tick rather than on every update.
		if (tickTimer >= tickInterval)
		{
			tickTimer = 0;
			super.update(gc,sbgame,delta);
		}
		tickTimer+=delta;
		
	}

	
	@Override
	public void onTouch(HitBox hitbox, int delta) {
		// Dead targets, with "death" set to "1", take no damage and get no "lastHit".
		if (hitbox.getOwnerEntity().getProperty("death")!=null&&hitbox.getOwnerEntity().getProperty("death").equals("1"))
			return;
		if (owner.getProperty("ownerID")!=null) {
			// Records this component's "ownerID" on the victim as "lastHit", but only when that
			// property exists.
			hitbox.getOwnerEntity().setOrAddProperty("lastHit", owner.getProperty("ownerID"));
		}
		System.out.println("HIT!HIT!HIT!" + getHitBoxes(hbtype).size());
		Entity entity = hitbox.getOwnerEntity();
		String EntDamage = entity.getProperty("damage");
		int newdmg;
		// Pending damage accumulates: a target holding "2" that is hit by damage 1 ends at "3". A
		// missing or "0" value is simply replaced, and a non-numeric value makes parseInt throw.
		if (EntDamage==null||EntDamage.equals("0")) {
			newdmg = this.damage; 
		} else {
			newdmg = Integer.parseInt(EntDamage) + this.damage ;
		}
		entity.setOrAddProperty("damage", newdmg+"");
	}

}

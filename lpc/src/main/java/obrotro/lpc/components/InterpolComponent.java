/*
 * Movement handling for entities whose position is changed from outside. Each frame it compares
 * the position change against speed*delta. A bigger jump is treated as an external reposition: if
 * the entity has landed on the previously recorded jump position it is marked standing, otherwise
 * it is moving again. MovementComponent.update runs only while not standing.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class InterpolComponent extends MovementComponent {
	Vector2f oldPos = new Vector2f(0,0);
	Vector2f oldPosSafe = new Vector2f(0,0);
	int Setspeed;
	private boolean standing;
	
	public InterpolComponent(int speed) {
		this(ComponentList.INTERPOL_COMPONENT, speed);
	}
	public InterpolComponent(int type, int speed) {
		// A 10×10 box is only a placeholder. onAdd resizes it to the owner's width and height.
		super(type, new Rectangle(0, 0, 10, 10), null, 0, 0);
		Setspeed=speed;
	}
	@Override 
	public void onAdd(Entity owner){
		((Rectangle)collisionShape).setWidth(owner.width);
		((Rectangle)collisionShape).setHeight(owner.height);
		oldPosSafe = owner.getPosition();
		oldPos = owner.getPosition();
	}
	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		// On the first update, the "speed" property is seeded and both reference positions are
		// reset, so no jump is detected immediately.
		if (owner.getProperty("speed")==null) {
			owner.setOrAddProperty("speed", Setspeed+"");//die Standart-Bewegungsgeschwindigkeit
			oldPosSafe = owner.getPosition();
			oldPos = owner.getPosition();
			standing=true;
		}
		// Either axis alone exceeding speed*delta counts as a jump. Example: speed 0.2 and delta
		// 16 give a 3.2-pixel limit.
		if (Math.abs(owner.getPosition().x - oldPos.x)>speed*delta
			||Math.abs(owner.getPosition().y - oldPos.y)>speed*delta){ //Entity hat sich zu schnell bewegt
			if ((int)oldPosSafe.x == (int)owner.getPosition().x
					&& (int)oldPosSafe.y == (int)owner.getPosition().y) { //Entity steht jetzt auf neuer backlog-position
				standing=true;
			}else{
				standing=false;
			}
			oldPosSafe = owner.getPosition();
		}
		if (!standing){
			super.update(gc, sbgame, delta);
		}
		
		// Stored every frame so the next comparison measures only one frame's change.
		oldPos=owner.getPosition();
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

}

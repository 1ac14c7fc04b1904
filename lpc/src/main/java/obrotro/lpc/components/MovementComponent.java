/*
 * Moves the owner by shifting its collision shape along the facing direction at "speed" / 100
 * pixels per millisecond. A step is undone when it would reach the map's outer ring of tiles or
 * collide with the world, unless "flying" is "true". The owner's position is then derived from the
 * shape minus its offset, so the hit box holds the real position.
 */
package obrotro.lpc.components;

import obrotro.lpc.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class MovementComponent extends HitBox {

	public MovementComponent(int compType, Shape hitboxshape, HitBox.HitBoxType type,
			int offsetX, int offsetY) {
		super(compType, hitboxshape, type, offsetX, offsetY);
	}

	float speed;
	
	
	
	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		if (owner.getProperty("death") != null
				&& owner.getProperty("death").equals("1")) {
			return;
		}

		// The parent update runs before the move.
		super.update(gc, sbgame, delta);
		// Speed is re-read on every update, so "speed" must be present and an integer or parseInt
		// throws. For example, "150" at delta 16 moves 1.5 × 16 = 24 pixels.
		speed = Integer.parseInt((owner.getProperty("speed")))/100f;
		// directions: 0 = up, 1 = left, 2 = down, 3 = right
		if (owner.getDIR() == Entity.DIR_DOWN) {
			collisionShape.setY(collisionShape.getY() + (speed * delta));

			// The full step is applied first and then subtracted again if the bottom edge reaches
			// the last tile row or collides. A blocked entity stays where it was instead of
			// sliding up to the wall.
			if ((owner.getProperty("flying") == null||!Boolean.parseBoolean(owner.getProperty("flying")))&&
					(collisionShape.getY()
					+ collisionShape.getHeight() >= map.getMapTotalHeight()
							- map.getTileHeight() || WorldCollideDown()))
				collisionShape.setY(collisionShape.getY() - (speed * delta));
		}
		if (owner.getDIR() == Entity.DIR_LEFT) {
			collisionShape.setX(collisionShape.getX() - (speed * delta));

			if ((owner.getProperty("flying") == null||!Boolean.parseBoolean(owner.getProperty("flying")))&&
					(collisionShape.getX() <= map.getTileWidth()
					|| WorldCollideLeft()))
				collisionShape.setX(collisionShape.getX() + (speed * delta));

		}
		if (owner.getDIR() == Entity.DIR_UP) {
			collisionShape.setY(collisionShape.getY() - (speed * delta));

			if ((owner.getProperty("flying") == null||!Boolean.parseBoolean(owner.getProperty("flying")))&&
					(collisionShape.getY() <= map.getTileHeight()
					|| WorldCollideUp()))
				collisionShape.setY(collisionShape.getY() + (speed * delta));

		}
		if (owner.getDIR() == Entity.DIR_RIGHT) {
			collisionShape.setX(collisionShape.getX() + (speed * delta));

			if ((owner.getProperty("flying") == null||!Boolean.parseBoolean(owner.getProperty("flying")))&&
					(collisionShape.getX()
					+ collisionShape.getWidth() >= map.getMapTotalWidth()
							- map.getTileWidth() || WorldCollideRight()))
				collisionShape.setX(collisionShape.getX() - (speed * delta));

		}
		// The position is written back even when the step was undone.
		owner.setPosition(new Vector2f(collisionShape.getX() - offsetX,
				collisionShape.getY() - offsetY));
	}
}

/*
 * Draws a circle centred on the owner whose radius grows by one pixel per elapsed millisecond for
 * TTL milliseconds. It then either waits pausetime milliseconds and restarts at radius 10, or
 * queues itself on the owner for removal.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.MyGame;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Circle;
import org.newdawn.slick.state.StateBasedGame;

public class PingComponent extends RenderComponent {

	protected int TTL;
	protected float Timecounter = 0;
	protected int PingRadius;
	protected Circle pingCircle;
	private int pausetime;
	private boolean repeat;
	
	
	public PingComponent(int tTL, int pausetime, boolean repeat) {
		this(ComponentList.PING_COMPONENT,tTL, pausetime, repeat);
	}



	public PingComponent(int type, int tTL, int pausetime, boolean repeat) {
		super(type);
		TTL = tTL;
		this.pausetime = pausetime;
		this.repeat = repeat;
		pingCircle = new Circle(0, 0, 10);
		// The counter starts at TTL, so the ping is active right after construction.
		Timecounter = TTL;
	
	}



	@Override
	public void render(GameContainer gc, StateBasedGame sbgame, Graphics g) {
		if (Timecounter > 0) {
			pingCircle.setCenterX(owner.getPosition().x+(owner.width/2) - MyGame.getCameraPosX());
			pingCircle.setCenterY(owner.getPosition().y+ (owner.height/2) - MyGame.getCameraPosY());
			g.draw(pingCircle);
		}
		
		
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
	// a finished ping either pauses and restarts or removes itself
	if (Timecounter <= 0)
	{
		if (repeat)
		{
			Timecounter -= delta;
			// After expiry the counter keeps falling below zero; with pausetime 500, the ping
			// restarts once the counter drops past -500.
			if (Timecounter < -1*pausetime)
			{
				Timecounter = TTL;
				pingCircle.radius = 10;
			}
			
		}
		else owner.componentsToDelete.add(this);
	}
	if (Timecounter > 0)
	{
		Timecounter -= delta;
		// Growth is tied to delta, so the final radius is about 10 + TTL whatever the frame rate.
		pingCircle.setRadius(pingCircle.getRadius()+delta);
		}
	}

	@Override
	public void cleanup() {
	}

}

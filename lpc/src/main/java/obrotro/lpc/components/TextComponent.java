/*
 * Draws a text label 40 pixels above the owner, in screen coordinates, for a limited time. The
 * lifetime is given in seconds and turned into milliseconds. Timecounter counts down by the frame
 * delta, and render draws only while it is positive. When it drops below zero, a repeating label
 * waits out pausetime and then restarts. A non-repeating label queues itself for deletion instead.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.MyGame;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class TextComponent extends RenderComponent
{

	protected float Timecounter;
	protected String Text;
	protected int TTL;
	private boolean repeat;
	private int pausetime;

	public TextComponent(String Text, int TTL, boolean repeat, int pausetime)
	{
		this(ComponentList.TEXT_COMPONENT, Text, TTL, repeat, pausetime);
	}

	public TextComponent(int type, String Text, int TTL, boolean repeat,
	        int pausetime)
	{
		super(type);
		this.Text = Text;
		// For example, TTL 2 gives 2000 ms.
		this.TTL = TTL * 1000;
		this.repeat = repeat;
		this.pausetime = pausetime;
		Timecounter = this.TTL;
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta)
	{
		if (Timecounter < 0)
		{
			if (repeat)
			{
				// With pausetime 500, the text stays hidden until the counter drops below -500,
				// then it resets to TTL and shows again.
				if (Timecounter < -1 * pausetime)
				{
					Timecounter = TTL;
				}
			}
			else
			{
				owner.componentsToDelete.add(this);
			}
		}
		Timecounter -= delta;
	}

	@Override
	public void cleanup()
	{
	}

	@Override
	public void render(GameContainer gc, StateBasedGame sbgame, Graphics g)
	{
		if (Timecounter > 0)
		{
			g.drawString(Text, owner.getPosition().x - MyGame.getCameraPosX(),
			        owner.getPosition().y - 40 - MyGame.getCameraPosY());
		}

	}
}

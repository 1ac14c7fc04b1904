/*
 * Runs on the server and queues a ping message for its owner every timeInterval milliseconds. The
 * ping's display duration equals the interval.
 */
package obrotro.lpc.components;

import obrotro.lpc.network.server.GameServer;
import obrotro.lpc.network.shared.MessageUpdate;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class NPCPingComponent extends Component{
	int timeInterval ;
	int timer;

	public NPCPingComponent(int timeInterval) {
		super(0);
		this.timeInterval = timeInterval;
		timer = 0;
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		timer+=delta;
		
		if (timer >= timeInterval)
		{
			MessageUpdate mu = new MessageUpdate();
			mu.setMsg("Quick! To the SafePoint!");
			mu.setOwnerID(owner.getID());
			mu.setPing(true);
			mu.setDuration(timeInterval);
			GameServer.addUpdate(mu);
			// Subtracting the interval instead of zeroing keeps the overshoot; with a 5000 ms
			// interval and the timer at 5016, the next ping counts from 16.
			timer-=timeInterval;
		}		
	}

	@Override
	public void cleanup() {
	}

}

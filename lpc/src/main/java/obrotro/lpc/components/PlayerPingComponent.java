package obrotro.lpc.components;

import obrotro.lpc.base.MyGame;
import obrotro.lpc.network.shared.MessageUpdate;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;

public class PlayerPingComponent extends Component{
	public PlayerPingComponent() {
		this(151);
	}

	public PlayerPingComponent(int type) {
		super(type);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
	// A dead owner cannot send pings.
	if (owner.getProperty("death")!=null&&owner.getProperty("death").equals("1"))
		return;
	Input input = gc.getInput();
	// Key 1 sends an exclamation ping and key 2 a question ping, each shown for 800 ms; because of
	// the else, one update sends at most one ping.
	if (input.isKeyPressed(Input.KEY_1))
	{
		MessageUpdate mu= new MessageUpdate();
		mu.setOwnerID(owner.getID());
		mu.setMsg("  !  ");
		mu.setPing(true);
		mu.setDuration(800);
		MyGame.getClient().sendUDP(mu);
	}
	else if(input.isKeyPressed(Input.KEY_2))
	{
		MessageUpdate mu= new MessageUpdate();
		mu.setOwnerID(owner.getID());
		mu.setMsg("   ?   ");
		mu.setPing(true);
		mu.setDuration(800);
		MyGame.getClient().sendUDP(mu);
	}
	}

	@Override
	public void cleanup() {

	}
}

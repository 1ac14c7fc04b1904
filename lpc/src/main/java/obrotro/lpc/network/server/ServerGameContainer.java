package obrotro.lpc.network.server;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Game;
import org.newdawn.slick.SlickException;

/**
 * A Slick AppGameContainer whose hasFocus reports false whatever the window state is.
 */
public class ServerGameContainer extends AppGameContainer {

	public ServerGameContainer(Game game) throws SlickException {
		super(game);
	}

	@Override
	public boolean hasFocus() {
		return false;
	}
}

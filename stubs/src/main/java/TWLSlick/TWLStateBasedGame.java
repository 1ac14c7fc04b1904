/*
 * Stand-in for TWLSlick's TWLStateBasedGame, which no registry serves: a Slick
 * StateBasedGame that draws the current state's root pane over the state, in Slick's
 * default font, hands a mouse click to the widget under it and typed characters to the
 * focused edit field. All other input reaches the state as before. No theme is loaded.
 */
package TWLSlick;

import java.net.URL;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.GameState;
import org.newdawn.slick.state.StateBasedGame;

public abstract class TWLStateBasedGame extends StateBasedGame {

	protected TWLStateBasedGame(String name) {
		super(name);
	}

	protected abstract URL getThemeURL();

	/** the root pane of the current state, or null */
	public RootPane getRootPane() {
		GameState state = getCurrentState();
		return state instanceof BasicTWLGameState ? ((BasicTWLGameState) state).rootPane : null;
	}

	@Override
	protected void postRenderState(GameContainer container, Graphics g) throws SlickException {
		RootPane rootPane = getRootPane();
		if (rootPane != null) {
			rootPane.draw(g);
		}
	}

	@Override
	public void mousePressed(int button, int x, int y) {
		RootPane rootPane = getRootPane();
		if (rootPane != null && button == 0) {
			rootPane.click(x, y);
		}
		super.mousePressed(button, x, y);
	}

	@Override
	public void keyPressed(int key, char c) {
		RootPane rootPane = getRootPane();
		if (rootPane == null || !rootPane.type(c)) {
			super.keyPressed(key, c);
		}
	}
}

/*
 * Stand-in for TWLSlick's BasicTWLGameState, which no registry serves: a Slick
 * BasicGameState with a root pane of widgets that TWLStateBasedGame draws.
 */
package TWLSlick;

import de.matthiasmann.twl.Widget;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

public abstract class BasicTWLGameState extends BasicGameState {

	protected RootPane rootPane;

	protected RootPane createRootPane() {
		return new RootPane();
	}

	protected void layoutRootPane() {
	}

	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		Widget.setFont(container.getDefaultFont());
		if (rootPane == null) {
			rootPane = createRootPane();
		}
		layoutRootPane();
	}
}

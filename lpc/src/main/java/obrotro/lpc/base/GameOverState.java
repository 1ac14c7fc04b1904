/*
 * Shows the end-of-game screen: three TWL list boxes filled from the shared MyGame.props map with
 * the best scores, the player's own stats and the survivor counts, plus a button back to the main
 * menu. createRootPane builds the widgets, layoutRootPane places them, and enter refills the lists
 * each time the state is shown. init loads the background image and keeps the game reference that
 * the button callback needs.
 */
package obrotro.lpc.base;

import TWLSlick.BasicTWLGameState;
import TWLSlick.RootPane;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.ListBox;
import de.matthiasmann.twl.model.SimpleChangableListModel;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class GameOverState extends BasicTWLGameState {
	/**
	 * Set in init; the ok button's callback uses it to switch states.
	 */
	private StateBasedGame game;
	public static final int ID = 30;
	ListBox<String> yourStats;
	ListBox<String> otherStats;
	ListBox<String> survivors;
	Label thanksLabel;
	Button okButton;
	private Image background;

	@Override
	protected void layoutRootPane() {
		yourStats.setPosition(20, 300);
		yourStats.setSize(400, 250);
		otherStats.setPosition(550, 300);
		otherStats.setSize(400, 250);
		survivors.setPosition(250, 100);
		survivors.setSize(500, 150);
		thanksLabel.setPosition(400, 600);
		thanksLabel.adjustSize();
		// Placed 10 pixels under the label, so the label's adjustSize must run first to give it a
		// real height.
		okButton.setPosition(thanksLabel.getX(), thanksLabel.getY() + thanksLabel.getHeight() + 10);
		okButton.adjustSize();
	}

	@Override
	protected RootPane createRootPane() {
		RootPane rp = super.createRootPane();
		rp.setTheme("myTheme");
		yourStats = new ListBox<String>(new SimpleChangableListModel<String>());
		yourStats.setTheme("TextField");
		rp.add(yourStats);
		otherStats = new ListBox<String>(new SimpleChangableListModel<String>());
		otherStats.setTheme("TextField");
		rp.add(otherStats);
		survivors = new ListBox<String>(new SimpleChangableListModel<String>());
		survivors.setTheme("TextField");
		rp.add(survivors);
		thanksLabel = new Label("Thank you for playing!");
		thanksLabel.setTheme("TextField");
		rp.add(thanksLabel);
		okButton = new Button("back to Main Menu");
		okButton.setTheme("myButton");
		// Closes the network client before returning to the main menu, using the game reference
		// stored in init.
		okButton.addCallback(new Runnable() {
			
			public void run() {
				MyGame.getClient().close();
				game.enterState(MainMenuState.ID);
			}
		});
		rp.add(okButton);
		return rp;
	}

	@Override
	public void enter(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		// Clearing rootPane makes the base class build a new one through createRootPane, so each
		// entry starts with empty list models instead of appending to the last game's lines.
		rootPane = null;
		super.enter(container, stateBasedGame);
		SimpleChangableListModel<String> model = (SimpleChangableListModel<String>) otherStats.getModel();
		// Values missing from props print as the text null through string concatenation.
		model.addElement("best Score: " + MyGame.props.get("bestScore") + " by " + MyGame.props.get("bestScoreName"));
		model.addElement("most Deaths: " + MyGame.props.get("mostDeaths") + " by " + MyGame.props.get("mostDeathsName"));
		model.addElement("most Kills: " + MyGame.props.get("mostKills") + " by " + MyGame.props.get("mostKillsName"));
		model.addElement("most Quests: " + MyGame.props.get("mostQuestsCompleted") + " by " + MyGame.props.get("mostQuestsCompletedName"));
		model = (SimpleChangableListModel<String>) yourStats.getModel();
		model.addElement("your Score: " + MyGame.props.get("myScore"));
		model.addElement("your Deaths: " + MyGame.props.get("myDeaths"));
		model.addElement("your Kills: " + MyGame.props.get("myKills"));
		model.addElement("your Quests Completed: " + MyGame.props.get("myQuestsCompleted"));
		model = (SimpleChangableListModel<String>) survivors.getModel();
		// Three separate entries, so the alive count and its sentence show on separate lines.
		model.addElement(MyGame.props.get("alivePlayers"));
		model.addElement(" made it out of the Armageddon alive.");	
		model.addElement(MyGame.props.get("deadPlayers") + " were annihilated.");	
	}
	

	@Override
	public void init(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		background = new Image("img/NetworkBg.png");
		game = stateBasedGame;
	}

	@Override
	public void render(GameContainer container, StateBasedGame stateBasedGame, Graphics graphics)
	throws SlickException {
		// Drawn at the origin each frame, because the container does not clear the screen between
		// frames.
		background.draw(0,0);
	}
	
	@Override
	public void update(GameContainer container, StateBasedGame stateBasedGame, int delta) throws SlickException {

	}

	

	@Override
	public int getID() {
		return GameOverState.ID;
	}

}

package obrotro.lpc.base;

import TWLSlick.BasicTWLGameState;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.gui.MouseOverArea;
import org.newdawn.slick.state.StateBasedGame;

/**
 * main menu of the game
 */
public class MainMenuState extends BasicTWLGameState {

	/**
	 * Background picture for the main menu screen
	 */
	Image Background = null;
	/**
	 * the Spritesheet asset of the menu Text for the main menu
	 */
	SpriteSheet Text = null;
	/**
	 * array of mouseOverAreas for each menu point
	 */
	MouseOverArea[] MOarea = new MouseOverArea[4];
	/**
	 * the Pointer Image
	 */
	Image Pointer = null;
	/**
	 * postion from which the Menu starts
	 */
	int MenuStartX = 70;
	int MenuStartY = 300;
	/**
	 * the height off one Menuentry
	 */
	int MenuEntryheight = 100;
	/**
	 * number of menuentrys
	 */
	int num_MenuEntrys = 4;
	/**
	 * the position index the of menuentry the pointer
	 */
	int pointerPos = 0;
	/**
	 * the offset from the pointer to the menuentrys
	 */
	int pointeroffsetX = 10;

	public final static int ID = 1;

	private StateBasedGame game;

	public int getID() {

		return ID;
	}

	@Override
	public void enter(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		super.enter(container, stateBasedGame);
		ResourceManager.setBackgroundMusic("mysticalTheme");
	}

	/**
	 * initalizes this state
	 * 
	 * loads the navigation sprites, creates the menu text and mouse of areas and load the resource
	 * 
	 */
	@Override
	public void init(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		game = stateBasedGame;		
		// Cells are 300x50 and row n holds the text for menu entry n.
		Text = new SpriteSheet("img/MenuText0.png", 300, 50);
		Background = new Image("img/MenuBackground.png");
		Pointer = new Image("img/pointer.png");

		// This is the first state added, so its init runs before the other states use
		// ResourceManager.
		ResourceManager.init();

		Image i = Text.getSubImage(0, 0);
		// Clicking entries 0 and 2 does nothing; only the keyboard Enter handles entry 0.
		MOarea[0] = new MouseOverArea(container, i, MenuStartX, MenuStartY, i.getWidth(), i.getHeight(), new ComponentListener() {
			public void componentActivated(AbstractComponent component) {
			}
		});

		i = Text.getSubImage(0, 1);
		MOarea[1] = new MouseOverArea(container, i, MenuStartX, MenuStartY + MenuEntryheight, i.getWidth(), i.getHeight(), new ComponentListener() {
			public void componentActivated(AbstractComponent component) {
					ResourceManager.playSound("accept");
					game.enterState(NetworkMenuState.ID);		
			}
		});

		i = Text.getSubImage(0, 2);
		MOarea[2] = new MouseOverArea(container, i, MenuStartX, MenuStartY + 2 * MenuEntryheight, i.getWidth(), i.getHeight(), new ComponentListener() {
			public void componentActivated(AbstractComponent component) {
			}
		});

		i = Text.getSubImage(0, 3);
		MOarea[3] = new MouseOverArea(container, i, MenuStartX, MenuStartY + 3 * MenuEntryheight, i.getWidth(), i.getHeight(), new ComponentListener() {
			public void componentActivated(AbstractComponent component) {
				MainMenuState.this.game.getContainer().exit();
			}
		});
	}

	public void leave(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		// unnecessary
	}
	
	@Override
	public void keyPressed(int key, char c) {

		// The pointer wraps: up from 0 goes to 3 and down from 3 goes to 0.
		if (key == Input.KEY_W || key == Input.KEY_UP) {
			if (pointerPos > 0) pointerPos--;
			else pointerPos = num_MenuEntrys - 1;
		}

		if (key == Input.KEY_S || key == Input.KEY_DOWN) {
			if (pointerPos < num_MenuEntrys - 1) pointerPos++;
			else pointerPos = 0;
		}

		if (key == Input.KEY_ENTER) {
			switch (pointerPos) {
			// Entry 0 falls through, so Enter on it acts like entry 1.
			case 0:
			case 1: ResourceManager.playSound("accept");
					game.enterState(NetworkMenuState.ID);  
			        break;

			case 2: 
				break;
			case 3:
				this.game.getContainer().exit();

			}
		}
	}

	@Override
	public void keyReleased(int key, char c) {
		// unnecessary
	}
	
	@Override
	public void render(GameContainer container, StateBasedGame stateBasedGame, Graphics graphics) throws SlickException {
		Background.draw(0, 0);
		MOarea[0].render(container, graphics);
		MOarea[1].render(container, graphics);
		MOarea[2].render(container, graphics);
		MOarea[3].render(container, graphics);
		// The pointer sits left of the entries: x = 70 - 10 - pointer width, y = 300 + pos*100,
		// e.g. pos 2 gives 500.
		Pointer.draw(MenuStartX - pointeroffsetX - Pointer.getWidth(), MenuStartY + pointerPos * MenuEntryheight);

	}

	
	@Override
	public void update(GameContainer container, StateBasedGame stateBasedGame, int delta) throws SlickException {
	
	}
}

package obrotro.lpc.base;

import TWLSlick.BasicTWLGameState;

import org.lwjgl.input.Keyboard;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.gui.MouseOverArea;
import org.newdawn.slick.state.StateBasedGame;

public class MainMenuState  extends BasicTWLGameState  {

	Image Background = null;
	SpriteSheet Text = null;
	MouseOverArea MOarea[] = new MouseOverArea[4];
	Image Pointer = null;

	int MenuStartX = 70;
	int MenuStartY = 300;
	int MenuEntryheight = 100;
	int num_MenuEntrys=4; 
	int pointerPos = 0;
	int pointeroffsetX = 10;
	 
	public static final int ID = 1;
	
	private StateBasedGame game;

	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException
	{
		super.enter(container, game);
		ResourceManager.setBackgroundMusic("mysticalTheme");
	}

	@Override
	public void keyPressed(int key, char c) 
	{
		if(key == Keyboard.KEY_W || key == Keyboard.KEY_UP) {
			if(this.pointerPos > 0)
				this.pointerPos--;
			else 
				this.pointerPos = num_MenuEntrys-1;
		}
		if(key == Keyboard.KEY_S || key == Keyboard.KEY_DOWN) {
			if(this.pointerPos < num_MenuEntrys-1)
				this.pointerPos++;
			else 
				this.pointerPos = 0;
		}
		if(key == Keyboard.KEY_RETURN) {
			switch(this.pointerPos) {
			case 0:
			case 1: {
				ResourceManager.playSound("accept");
				this.game.enterState(NetworkMenuState.ID); break;
			}
			case 3: {
				this.game.getContainer().exit(); break;
			}
			}
		}
	}
	public void keyReleased(int key, char c) 
	{	
	} 

	public int getID()
	{
		return ID;
	}

	public void init(GameContainer container, StateBasedGame game)
			throws SlickException
			{
		this.game = game;
		Text = new SpriteSheet("img/MenuText0.png",300,50);
		Background = new Image("img/MenuBackground.png");
		Pointer = new Image("img/pointer.png");
		ResourceManager.init();
		
		Image i = Text.getSubImage(0, 0);
		MOarea[0] = new MouseOverArea(container,i,MenuStartX,MenuStartY,i.getWidth(),i.getHeight(),freeClickedComponent);

		i = Text.getSubImage(0, 1);
		MOarea[1] = new MouseOverArea(container,i,MenuStartX,MenuStartY+MenuEntryheight,i.getWidth(),i.getHeight(),networkClickedComponent);

		i = Text.getSubImage(0, 2);
		MOarea[2] = new MouseOverArea(container,i,MenuStartX,MenuStartY+2*MenuEntryheight,i.getWidth(),i.getHeight(),freeClickedComponent);

		i = Text.getSubImage(0, 3);
		MOarea[3] = new MouseOverArea(container,i,MenuStartX,MenuStartY+3*MenuEntryheight,i.getWidth(),i.getHeight(),exitClickedComponent);

			}

	public void leave(GameContainer container, StateBasedGame game)
			throws SlickException
			{


			}

	public void render(GameContainer container, StateBasedGame game, Graphics g)
			throws SlickException
			{
		Background.draw(0,0);

		MOarea[0].render(container, g);
		MOarea[1].render(container, g);
		MOarea[2].render(container, g);
		MOarea[3].render(container, g);

		Pointer.draw(MenuStartX-pointeroffsetX-Pointer.getWidth(), MenuStartY+pointerPos*MenuEntryheight);
			}

	ComponentListener freeClickedComponent = new ComponentListener()
	{

		@Override
		public void componentActivated(AbstractComponent component)
		{
		}

	};

	ComponentListener networkClickedComponent = new ComponentListener()
	{

		@Override
		public void componentActivated(AbstractComponent component)
		{
			ResourceManager.playSound("accept");
			game.enterState(NetworkMenuState.ID);
		}

	};

	ComponentListener exitClickedComponent = new ComponentListener()
	{

		@Override
		public void componentActivated(AbstractComponent component)
		{
			game.getContainer().exit();
		}

	};

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta)
			throws SlickException
	{
	}

}

/*
 * Shows a connection menu where the player types a host address and a name, then moves the game to
 * the client network state or back to the main menu. createRootPane builds the TWL widgets,
 * layoutRootPane places them, and init stores the StateBasedGame that the cancel button and the
 * key handler use to switch states. The connect button only records the target state in
 * changeState, which update applies on the next frame. Pressing Enter does the same address lookup
 * but switches state at once.
 */
package obrotro.lpc.base;

import TWLSlick.BasicTWLGameState;
import TWLSlick.RootPane;

import obrotro.lpc.network.client.ClientNetworkState;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.TextWidget;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class NetworkMenuState extends BasicTWLGameState{

	
	private Image background;
	public static final int ID = 2;
	/**
	 * Pending state for update to enter; -1 means none, and only positive IDs are applied.
	 */
	int changeState = -1;
	private StateBasedGame game;
	private Button connectBtn;
	private Button cancelBtn;
	private EditField adressField;
	private Label IPLabel;
	private EditField nameField;
	private Label nameLabel;
	TextWidget adressText;
	@Override
	protected RootPane createRootPane()
	{
		RootPane rp = super.createRootPane();
		System.out.println("set theme... " + rp.getTheme());
		rp.setTheme("myTheme");
		
		IPLabel = new Label();
		IPLabel.setTheme("label");
		rp.add(IPLabel);
		nameLabel = new Label("Your Name: ");
		nameLabel.setTheme("label");
		rp.add(nameLabel);
		adressField = new EditField();
		adressField.setTheme("TextField");
		// Defaults the address to the local loopback host.
		adressField.setText("127.0.0.1");
		
		adressText = new TextWidget();
		adressText.setTheme("/label");
		adressField.add(adressText);
		rp.add(adressField);
		connectBtn = new Button("connect");
		connectBtn.setTheme("myButton");
		
		// Resolves the typed host before leaving. A name that cannot be resolved prints the stack
		// trace and returns without setting changeState, so the menu stays open.
		connectBtn.addCallback(new Runnable() {
			
			@Override
			public void run() {
				MyGame.PlayerName = nameField.getText();
				try {
					MyGame.address = InetAddress.getByName(adressField.getText());
				} catch (UnknownHostException e) {
					e.printStackTrace();
					return;
				}
				changeState = ClientNetworkState.ID;
			}
		});
		rp.add(connectBtn);
		
		cancelBtn = new Button();
		cancelBtn.setTheme("myButton");
		cancelBtn.setText("cancel");
		cancelBtn.addCallback(new Runnable() {
			@Override
			public void run() {
				game.enterState(MainMenuState.ID);
			}
		});
		rp.add(cancelBtn);
		nameField = new EditField();
		nameField.setTheme("TextField");
		// Prefills the name from the saved options. nameField is created after the connect
		// callback is registered, but before that callback can run.
		nameField.setText(MyGame.Options.getProperty("playername"));
		rp.add(nameField);
		
		return rp;
	}
	@Override
	protected void layoutRootPane()
	{
		connectBtn.adjustSize();
		connectBtn.setPosition(300, 650);
		cancelBtn.adjustSize();
		cancelBtn.setPosition(500, 650);
		adressField.adjustSize();
		// Centres the address field horizontally at y 200; for example, a 1024-wide screen and a
		// 200-wide field give x 412. The labels and the name field are placed relative to it, so
		// it must be positioned first.
		adressField.setPosition(MyGame.getWIDTH()/2 - adressField.getWidth()/2, 200);
		
		IPLabel.adjustSize();
		IPLabel.setPosition(adressField.getX()-40, 220);
		IPLabel.setText("IP : ");
		nameField.setPosition(adressField.getX(), adressField.getY() + adressField.getHeight()+10);
		nameField.adjustSize();
		nameLabel.adjustSize();
		// Right-aligns the name label 10 pixels to the left of the name field.
		nameLabel.setPosition(nameField.getX()-nameLabel.getWidth()-10, nameField.getY()+30);
	}
	
	@Override
	public void keyPressed(int key, char c)
	{
		if(key == Input.KEY_ESCAPE)
		{
			game.enterState(MainMenuState.ID);
		}
		// Same lookup as the connect button, but it also plays the accept sound and switches state
		// directly.
		if(key == Input.KEY_ENTER)
		{
			MyGame.PlayerName = nameField.getText();
			try {
				MyGame.address = InetAddress.getByName(adressField.getText());
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return;
			}
			ResourceManager.playSound("accept");
			game.enterState(ClientNetworkState.ID);
		}
	}

	@Override
	public void init(GameContainer gc, StateBasedGame tgame) throws SlickException {
		
		// The stored game is used by the cancel callback, keyPressed and update, so init must run
		// before any of them.
		background = new Image("img/NetworkBg.png");
		game = tgame;
		
	}

	@Override
	public void render(GameContainer gc, StateBasedGame game, Graphics g)
			throws SlickException {
		background.draw(0,0);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame game, int delta)
			throws SlickException {
		if(changeState > 0)
		{
			this.game.enterState(changeState);
			// Resets the request so the change is applied only once.
			changeState = -1;
		}
		
	}
	@Override
	public int getID() {
		return ID;
	}

}

/*
 * Starts the Slick/TWL game: main reads Options.properties, then opens a 1024x768 window and runs
 * the states added in initStatesList. The static fields are state shared across the client, such
 * as camera position, the network Client, request counters and the props map that GameOverState
 * reads.
 */
package obrotro.lpc.base;

import TWLSlick.TWLStateBasedGame;

import obrotro.lpc.network.client.ClientNetworkState;

import com.esotericsoftware.kryonet.Client;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;

public class MyGame extends TWLStateBasedGame {

	private static float CameraPosX = 0f;
	private static float CameraPosY = 0f;
	private static int WIDTH = 1024;
	private static int HEIGHT = 768;
	private static Client client = null;
	private static int requestId = 0;
	private static int lastresponseId = 0;
	public static InetAddress address; 
	/**
	 * Read by GameOverState to build its result lists; absent keys show there as null.
	 */
	public static HashMap<String, String> props = new HashMap<String, String>();
	public static Random randGenerator = new Random();
	public static Properties Options = new Properties();
	public static String PlayerName;

	
	public MyGame() {
		super("AGame");
	}

	public void initStatesList(GameContainer container) throws SlickException {
		// Added first, so it is the state the game starts in.
		addState(new MainMenuState());
		addState(new ClientNetworkState());
		addState(new NetworkMenuState());
		addState(new GameOverState());
	}
	
	
	public static void main(String[] args) {
		try {

			try (FileInputStream optionsFile = new FileInputStream("Options.properties")) {
				Options.load(optionsFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			AppGameContainer gc = new AppGameContainer(new MyGame());
			gc.setDisplayMode(WIDTH, HEIGHT, false);
			gc.setAlwaysRender(true);
			gc.setMinimumLogicUpdateInterval(10);
			// The screen is not cleared between frames, so a state must repaint the whole window,
			// as GameOverState and MainMenuState do with their backgrounds.
			gc.setClearEachFrame(false);
			gc.setVSync(true);
			gc.setTargetFrameRate(60);
			gc.start();
		} catch (SlickException e) {
			System.err.println("Slick Exception in Main State!");
		}	
	}

	public static float getCameraPosX() {
		return CameraPosX;
	}

	public static void setCameraPosX(float cameraPosX) {
		CameraPosX = cameraPosX;
	}

	public static float getCameraPosY() {
		return CameraPosY;
	}

	public static void setCameraPosY(float cameraPosY) {
		CameraPosY = cameraPosY;
	}

	public static int getWIDTH() {
		return WIDTH;
	}


	public static int getHEIGHT() {
		return HEIGHT;
	}


	public static Client getClient() {
		return client;
	}


	public static void setClient(Client client) {
		MyGame.client = client;
	}
	public static int getRequestId() {
		return requestId;
	}

	/**
	 * Returns the current id and then increments it, so successive calls give 0, 1, 2 from the
	 * start.
	 */
	public static int getRequestIdThenInc() {
		return requestId++;
	}
	
	public static void setRequestId(int requestId) {
		MyGame.requestId = requestId;
	}


	public static int getLastresponseId() {
		return lastresponseId;
	}


	public static void setLastresponseId(int lastresponseId) {
		MyGame.lastresponseId = lastresponseId;
	}

	@Override
	protected URL getThemeURL() {
		// Loads the TWL theme from the classpath root; theme names such as myTheme and myButton
		// used by the states refer to it.
		return MyGame.class.getResource("/myTheme.xml");
	}
	
	
	
}

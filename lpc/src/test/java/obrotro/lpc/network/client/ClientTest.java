/*
 * End-to-end tests that start GameServer as a separate JVM and play one client window against it
 * through TestContainer. The methods run in name order and build on each other. The client first
 * walks through the menus and joins as Zed. That same player then walks, absorbs, casts and pings.
 * Finally a TestClient joins and leaves before the server process is killed. The state they share
 * is the process, the container, and the client's static ClientNetworkState.Player.
 */
package obrotro.lpc.network.client;

import static obrotro.lpc.TestContainer.component;
import static obrotro.lpc.TestContainer.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import obrotro.lpc.TestClient;
import obrotro.lpc.TestContainer;
import obrotro.lpc.base.MainMenuState;
import obrotro.lpc.base.MyGame;
import obrotro.lpc.base.NetworkMenuState;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.components.LPCSpriteSheetRenderComponent;
import obrotro.lpc.components.MagicComponent;
import obrotro.lpc.components.PingComponent;
import obrotro.lpc.components.TextComponent;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityManager;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.ListBox;

import java.io.File;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.newdawn.slick.Input;

/** The client's jobs, played in its own window against the game server started as the README does. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest {

	static Process server;
	static TestContainer gc;

	@BeforeClass
	public static void start() throws Exception {
		// The server runs with the tests' own JVM and classpath plus a native library path, and
		// its output is written to a log file under target.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=/usr/lib/jni",
				"-cp", System.getProperty("java.class.path"), "obrotro.lpc.network.server.GameServer")
				.redirectErrorStream(true).redirectOutput(new File("target/server-for-client-test.log")).start();
		// Retries a TCP connection every 100 ms and fails after about 300 attempts, roughly 30 s.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", TestClient.TCP)) {
				break;
			} catch (Exception e) {
				assertTrue("server did not start", i < 300);
				Thread.sleep(100);
			}
		}
		gc = new TestContainer();
		gc.open();
	}

	@AfterClass
	public static void stop() {
		// Kills the server process, even when the run stops before test h does so.
		server.destroy();
	}

	static ClientNetworkState state() {
		return (ClientNetworkState) gc.game.getState(ClientNetworkState.ID);
	}

	/** an entity drawn from that resource, read by index as the game reads its list */
	static Entity entityWith(String resourceName) {
		for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
			Entity e = EntityManager.curManager.Entities.get(i);
			LPCSpriteSheetRenderComponent sprite = component(e, LPCSpriteSheetRenderComponent.class);
			// curResourceName is the sprite currently drawn, so an entity matches only while it
			// shows that resource.
			if (sprite != null && resourceName.equals(getField(sprite, "curResourceName"))) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void a_mainMenuMovesThePointerAndOpensTheNetworkMenu() throws Exception {
		MainMenuState menu = (MainMenuState) gc.game.getState(MainMenuState.ID);
		assertEquals(MainMenuState.ID, gc.game.getCurrentStateID());
		assertEquals(ResourceManager.Sounds.get("mysticalTheme"), ResourceManager.backgroundMusic);
		// The four entries 0 to 3 wrap around: Up gives 3, then S and Down step down twice, 3 to 0
		// to 1.
		gc.game.keyPressed(Input.KEY_UP, ' ');
		assertEquals(3, getField(menu, "pointerPos"));
		gc.game.keyPressed(Input.KEY_S, 's');
		gc.game.keyPressed(Input.KEY_DOWN, ' ');
		assertEquals(1, getField(menu, "pointerPos"));
		// The click at y 425 selects entry 1, which opens the network menu.
		gc.click(0, 100, 425);
		gc.until(() -> gc.game.getCurrentStateID() == NetworkMenuState.ID);
	}

	@Test
	public void b_networkMenuTakesAddressAndNameAndJoins() throws Exception {
		NetworkMenuState menu = (NetworkMenuState) gc.game.getState(NetworkMenuState.ID);
		EditField address = (EditField) getField(menu, "adressField"), name = (EditField) getField(menu, "nameField");
		assertEquals("127.0.0.1", address.getText());
		assertEquals("Hero", name.getText());
		// Escape returns to the main menu, and Enter there must reopen the network menu.
		gc.game.keyPressed(Input.KEY_ESCAPE, (char) 27);
		gc.until(() -> gc.game.getCurrentStateID() == MainMenuState.ID);
		gc.game.keyPressed(Input.KEY_ENTER, '\r');
		gc.until(() -> gc.game.getCurrentStateID() == NetworkMenuState.ID);
		gc.click(0, name.getX() + 2, name.getY() + 2);
		// Four backspaces remove the default "Hero" before "Zed" is typed.
		gc.type("\b\b\b\bZed");
		assertEquals("Zed", name.getText());
		gc.click(0, address.getX() + 2, address.getY() + 2);
		gc.type("\b");
		gc.type("1");
		assertEquals("Zed", name.getText());
		// an address that can't be resolved keeps the menu, for the button and for Enter
		gc.type(":54555");
		Button connect = (Button) getField(menu, "connectBtn");
		gc.click(0, connect.getX() + 2, connect.getY() + 2);
		gc.game.keyPressed(Input.KEY_ENTER, '\r');
		gc.frames(5);
		assertEquals(NetworkMenuState.ID, gc.game.getCurrentStateID());
		gc.click(0, address.getX() + 2, address.getY() + 2);
		// Six backspaces remove ":54555" and restore a resolvable address.
		gc.type("\b\b\b\b\b\b");
		gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON); // nothing in the menu polls its clicks
		gc.game.keyPressed(Input.KEY_ENTER, '\r');
		// Enter joins, and Player is set once the welcome has been handled.
		gc.until(() -> ClientNetworkState.Player != null);
		assertEquals("Zed", MyGame.PlayerName);
		assertEquals("127.0.0.1", MyGame.address.getHostAddress());
	}

	@Test
	public void c_joinShowsTheWorldCentredOnThePlayer() throws Exception {
		// Waits for the map, the player's soldier sprite, and the join message for Zed.
		gc.until(() -> state().Map != null && entityWith("maleSoldier") != null && gc.shows(ClientNetworkState.ID, "testBox", "A new Hero has entered! (Zed the 1st)"));
		Entity player = ClientNetworkState.Player;
		assertEquals("Zed the 1st", player.getProperty("name"));
		// The camera's x is the player's x minus half the window width, within half a pixel.
		assertEquals(player.getPosition().x - MyGame.getWIDTH() / 2, MyGame.getCameraPosX(), 0.5f);
		assertNotNull(entityWith("princess"));
		gc.until(() -> gc.shows(ClientNetworkState.ID, "scoreList", "Zed the 1st: 0"));
		// statWindow holds exactly four lines.
		assertEquals(4, ((ListBox<?>) getField(state(), "statWindow")).getModel().getNumEntries());
	}

	@Test
	public void d_wasdWalksUntilTheMapBorderAndTheCameraFollows() throws Exception {
		Entity player = ClientNetworkState.Player;
		float x = player.getPosition().x, cameraY = MyGame.getCameraPosY();
		gc.keysDown.add(Input.KEY_D);
		// 25 frames of 20 ms each with D held must move the player more than 50 px to the right.
		gc.frames(25);
		gc.keysDown.clear();
		assertTrue(player.getPosition().x > x + 50);
		gc.keysDown.add(Input.KEY_W);
		// 200 frames with W held reach the top border, where y settles at 32 − 40 = −8, within 5.
		gc.frames(200);
		gc.keysDown.clear();
		assertEquals(32 - 40, player.getPosition().y, 5f);
		assertTrue(MyGame.getCameraPosY() < cameraY);
	}

	@Test
	public void e_aClickOnWaterAbsorbsIt() throws Exception {
		MagicComponent magic = component(ClientNetworkState.Player, MagicComponent.class);
		// Screen point at the centre of tile (17, 9): the tile index × 32 + 16, minus the camera
		// offset.
		gc.click(0, (int) (17 * 32 + 16 - MyGame.getCameraPosX()), (int) (9 * 32 + 16 - MyGame.getCameraPosY()));
		gc.frames(1);
		// The click absorbs one water element, and later an absorb effect appears whose sound is
		// waterBubble.
		assertEquals((short) 1, getField(magic, "Waterelements"));
		gc.until(() -> entityWith("magicAbsorb") != null);
		assertEquals("waterBubble", entityWith("magicAbsorb").getProperty("soundResource"));
	}

	@Test
	public void f_spaceOrARightClickCastsTheAbsorbedElement() throws Exception {
		MagicComponent magic = component(ClientNetworkState.Player, MagicComponent.class);
		// Space casts the absorbed water, using up the element and producing an iceSpike entity.
		gc.press(Input.KEY_SPACE);
		gc.frames(1);
		assertEquals((short) 0, getField(magic, "Waterelements"));
		gc.until(() -> entityWith("iceSpike") != null);
		// the spell follows the element's level: earth at level 2 or more is a tornado
		ClientNetworkState.Player.setOrAddProperty("earthlvl", "2");
		// The left click absorbs at tile (23, 9); the right click casts what was absorbed, which
		// must appear as a tornado.
		gc.click(0, (int) (23 * 32 + 16 - MyGame.getCameraPosX()), (int) (9 * 32 + 16 - MyGame.getCameraPosY()));
		gc.click(1, 500, 500);
		gc.until(() -> entityWith("tornado") != null);
	}

	@Test
	public void g_aPingShowsOverThePlayer() throws Exception {
		// Key 1 adds a ping component, and the player's text becomes "  !  ".
		gc.press(Input.KEY_1);
		gc.until(() -> component(ClientNetworkState.Player, PingComponent.class) != null);
		assertEquals("  !  ", getField(component(ClientNetworkState.Player, TextComponent.class), "Text"));
	}

	@Test
	public void h_aLeaverVanishesAndALostServerLeadsToTheMainMenu() throws Exception {
		// A second player on a raw client; the window keeps stepping until the welcome has set
		// other.player.
		TestClient other = new TestClient();
		other.hello("Other");
		while (other.player == null) {
			gc.frames(1);
		}
		// Sends one PlayerUpdate that moves Other 10 px to the right.
		other.moveTo(other.player.getPosition().x + 10, other.player.getPosition().y);
		int id = other.player.getID();
		gc.until(() -> gc.shows(ClientNetworkState.ID, "scoreList", "Other the 1st: 0"));
		// After Other disconnects, both its score line and its entity must disappear from the
		// client.
		other.client.close();
		gc.until(() -> !gc.shows(ClientNetworkState.ID, "scoreList", "Other the 1st: 0"));
		for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
			assertFalse(EntityManager.curManager.Entities.get(i).getID() == id);
		}
		// Killing the server process drops the connection, which sends the client back to the main
		// menu.
		server.destroy();
		gc.until(() -> gc.game.getCurrentStateID() == MainMenuState.ID);
	}
}

/*
 * JUnit tests that drive the real client window through TestContainer against an in-process
 * Kryonet Server that answers like the game server. The methods run in name order and share static
 * state. a runs before any server exists, b starts the server and creates player when hello
 * arrives, c and d reuse that server and player through change, and e stops the server. The
 * server's listener records everything the client sends, so later steps can wait for particular
 * messages.
 */
package obrotro.lpc.base;

import static obrotro.lpc.TestContainer.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obrotro.lpc.TestClient;
import obrotro.lpc.TestContainer;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.network.client.ClientNetworkState;
import obrotro.lpc.network.client.DeathMessageUpdate;
import obrotro.lpc.network.client.helloServer;
import obrotro.lpc.network.server.EndGameUpdate;
import obrotro.lpc.network.server.PropertyChangeUpdate;
import obrotro.lpc.network.server.welcomeClient;
import obrotro.lpc.network.shared.MessageUpdate;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.Label;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;

/**
 * The client's screens drawn through the TWL stand-in: what the server says while
 * playing (a server on loopback that answers as the game server does), last words, the
 * game over screen, and a client with no server to reach.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientScreensTest {

	/**
	 * Shared by the ordered tests; running a later test alone leaves server and player null.
	 */
	static TestContainer gc;
	static Server server;
	/**
	 * Kryonet's server thread fills this list while the test thread polls it, hence the
	 * copy-on-write list.
	 */
	static final List<Object> received = new CopyOnWriteArrayList<Object>();
	/**
	 * Set in the hello handler registered by test b; change depends on it.
	 */
	static Entity player;

	@BeforeClass
	public static void open() throws Exception {
		gc = new TestContainer();
		gc.open();
	}

	@AfterClass
	public static void close() {
		// server is still null when only test a has run.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Reads a private widget field of a game state through reflection.
	 */
	static Object widget(int stateID, String name) {
		return getField(gc.game.getState(stateID), name);
	}

	/**
	 * Sends one name=value change for the shared player to every connection, as single-element
	 * parallel arrays.
	 */
	static void change(String name, String value) {
		PropertyChangeUpdate pcu = new PropertyChangeUpdate();
		pcu.setEntityID(player.getID());
		pcu.setPropertyName(new String[] { name });
		pcu.setPropertyValue(new String[] { value });
		server.sendToAllTCP(pcu);
	}

	/**
	 * The first Enter must bring up the network menu. The second Enter connects with whatever
	 * address and name that menu currently holds.
	 */
	static void join() throws Exception {
		gc.game.keyPressed(Input.KEY_ENTER, '\r');
		gc.until(() -> gc.game.getCurrentStateID() == NetworkMenuState.ID);
		gc.game.keyPressed(Input.KEY_ENTER, '\r');
	}

	@Test
	public void a_withNoServerTheClientFallsBackToTheMainMenu() throws Exception {
		// Nothing is bound on the ports yet, so the client first enters ClientNetworkState and
		// then falls back to the main menu when the connection fails.
		join();
		gc.until(() -> gc.game.getCurrentStateID() == ClientNetworkState.ID);
		gc.until(() -> gc.game.getCurrentStateID() == MainMenuState.ID);
	}

	@Test
	public void b_whilePlayingTheListsAndTheQuestLabelShowTheCurrentValues() throws Exception {
		server = new Server();
		// Using the same registration sequence as the client gives both ends the same class IDs.
		TestClient.register(server);
		server.addListener(new Listener() {
			@Override
			public void received(Connection connection, Object object) {
				received.add(object);
				if (object instanceof helloServer) {
					// Answers hello as the game server would. It builds a new entity named after
					// the player with " the 1st" appended and a score of 0, and sends the test
					// level path back on the same connection.
					player = Entity.createNewEntity();
					player.setPosition(new Vector2f(640, 480));
					player.setOrAddProperty("name", ((helloServer) object).getPlayerName() + " the 1st");
					player.setOrAddProperty("score", "0");
					welcomeClient wc = new welcomeClient(player);
					wc.setMapPath("level/testlevel1.tmx");
					connection.sendTCP(wc);
				}
			}
		});
		server.start();
		server.bind(TestClient.TCP, TestClient.UDP);
		join();
		// ClientNetworkState keeps the player in the static field Player, which becomes non-null
		// once the welcome has been handled.
		gc.until(() -> getField(ClientNetworkState.class, "Player") != null);
		MessageUpdate mu = new MessageUpdate();
		mu.setOwnerID(-1);
		mu.setMsg("A new Hero has entered! (Hero the 1st)");
		server.sendToAllTCP(mu);
		// what arrives waits for the game loop, whose frames read the lists and the world
		Thread.sleep(300);
		assertFalse(gc.shows(ClientNetworkState.ID, "testBox", "A new Hero has entered! (Hero the 1st)"));
		change("waterlvl", "2");
		change("currentQuest", "1");
		change("score", "100");
		// The wait needs all three effects at once: the message in testBox, waterlvl=2 shown as
		// "Water Level :2", and the quest label made visible by currentQuest=1.
		Label quest = (Label) widget(ClientNetworkState.ID, "QuestLabel");
		gc.until(() -> gc.shows(ClientNetworkState.ID, "testBox", "A new Hero has entered! (Hero the 1st)")
				&& gc.shows(ClientNetworkState.ID, "statWindow", "Water Level :2") && quest.isVisible());
		assertEquals("Save the Princess!", quest.getText());
		// score=100 appears in scoreList as "name: score".
		gc.until(() -> gc.shows(ClientNetworkState.ID, "scoreList", "Hero the 1st: 100"));
	}

	@Test
	public void c_aDeadPlayerTypesLastWords() throws Exception {
		// The last-words field stays hidden until the player's death property is set to 1.
		EditField words = (EditField) widget(ClientNetworkState.ID, "DeathEF");
		assertFalse(words.isVisible());
		change("death", "1");
		gc.until(() -> words.isVisible());
		// Clicks 5 px inside the field so that it takes focus before the text is typed.
		gc.click(0, words.getX() + 5, words.getY() + 5);
		gc.type("see you");
		// Enter submits the words. The field hides, a DeathMessageUpdate reaches the server
		// listener, and the field is left empty.
		gc.press(Input.KEY_ENTER);
		gc.until(() -> !words.isVisible());
		gc.until(() -> received.stream().anyMatch(o -> o instanceof DeathMessageUpdate && "see you".equals(((DeathMessageUpdate) o).getText())));
		assertEquals("", words.getText());
	}

	@Test
	public void d_theGameOverScreenListsTheFiguresAndLeadsBackToTheMainMenu() throws Exception {
		// kills=3 becomes "your Kills: 3", and score 100 from test b becomes "your Score: 100".
		change("kills", "3");
		EndGameUpdate egu = new EndGameUpdate();
		egu.setBestScore(600);
		egu.setBestScorePlayerName("Arthur the 1st");
		egu.setMostDeaths(2);
		egu.setMostDeathsPlayerName("Hero the 1st");
		egu.setMostKills(3);
		egu.setMostKillsPlayerName("Hero the 1st");
		egu.setMostQuests(0);
		egu.setMostQuestsName("nobody");
		egu.setAlive(", Arthur the 1st");
		egu.setDead(", Hero the 1st");
		server.sendToAllTCP(egu);
		gc.until(() -> gc.game.getCurrentStateID() == GameOverState.ID);
		// The best score from the EndGameUpdate ends up in MyGame.props under bestScore, as a
		// string.
		assertEquals("600", MyGame.props.get("bestScore"));
		assertTrue(gc.shows(GameOverState.ID, "otherStats", "best Score: 600 by Arthur the 1st"));
		assertTrue(gc.shows(GameOverState.ID, "otherStats", "most Quests: 0 by nobody"));
		assertTrue(gc.shows(GameOverState.ID, "yourStats", "your Score: 100"));
		assertTrue(gc.shows(GameOverState.ID, "yourStats", "your Kills: 3"));
		// The survivors line is the dead string followed by " were annihilated.".
		assertTrue(gc.shows(GameOverState.ID, "survivors", ", Hero the 1st were annihilated."));
		backToMainMenuAndJoinAgain();

		// a second game over in this run shows only the second game
		egu.setBestScore(900);
		egu.setBestScorePlayerName("Merlin the 1st");
		// With an empty dead string, the old survivors line must be gone, so each game over
		// rebuilds its lists instead of appending to them.
		egu.setDead("");
		server.sendToAllTCP(egu);
		gc.until(() -> gc.game.getCurrentStateID() == GameOverState.ID);
		assertTrue(gc.shows(GameOverState.ID, "otherStats", "best Score: 900 by Merlin the 1st"));
		// The rejoined player is a fresh entity from the hello handler, with score 0.
		assertTrue(gc.shows(GameOverState.ID, "yourStats", "your Score: 0"));
		assertFalse(gc.shows(GameOverState.ID, "otherStats", "best Score: 600 by Arthur the 1st"));
		assertFalse(gc.shows(GameOverState.ID, "yourStats", "your Score: 100"));
		assertFalse(gc.shows(GameOverState.ID, "survivors", ", Hero the 1st were annihilated."));
		backToMainMenuAndJoinAgain();
	}

	/**
	 * Checks that the button back to the menu also disconnects the client, then joins again and
	 * checks the client stays in ClientNetworkState for ten frames.
	 */
	static void backToMainMenuAndJoinAgain() throws Exception {
		Button back = (Button) widget(GameOverState.ID, "okButton");
		assertEquals("back to Main Menu", back.getText());
		gc.click(0, back.getX() + 5, back.getY() + 5);
		gc.until(() -> gc.game.getCurrentStateID() == MainMenuState.ID);
		assertFalse(MyGame.getClient().isConnected());

		// and the next game can be joined
		join();
		gc.until(() -> getField(ClientNetworkState.class, "Player") != null);
		gc.frames(10);
		assertEquals(ClientNetworkState.ID, gc.game.getCurrentStateID());
	}

	@Test
	public void e_aLostServerLeadsToTheMainMenuWhoseLastEntryQuits() throws Exception {
		// Stopping the server drops the connection, which sends the client back to the main menu.
		server.stop();
		gc.until(() -> gc.game.getCurrentStateID() == MainMenuState.ID);
		// W and Up each move the pointer up one entry, which must leave it on entry 2. Down then
		// reaches the last entry, and Enter there stops the container.
		gc.game.keyPressed(Input.KEY_W, 'w');
		gc.game.keyPressed(Input.KEY_UP, ' ');
		assertEquals(2, getField(gc.game.getState(MainMenuState.ID), "pointerPos"));
		gc.game.keyPressed(Input.KEY_DOWN, ' ');
		gc.game.keyPressed(Input.KEY_ENTER, '\r');
		// running is a private flag of Slick's container; false means the game loop has been told
		// to end.
		assertFalse((Boolean) getField(gc, "running"));
	}
}

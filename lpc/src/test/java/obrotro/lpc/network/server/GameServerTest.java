/*
 * Runs one real GameServer in this JVM and drives it with TestClient players over the network,
 * checking what the server sends back. The server is built and initialised once for the class.
 * There is no container, so await() stands in for one: it calls update() itself until a condition
 * holds. Each test joins its own players, and leave() disconnects them and pumps the loop until
 * GameServer.clients is empty again. Everything else is static state shared across tests, so a
 * test that changes it must put it back: the current map, the entity manager's list, the
 * armageddon flag and TTL, and randGenerator.
 */
package obrotro.lpc.network.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import obrotro.lpc.TestClient;
import obrotro.lpc.Map.GameMap;
import obrotro.lpc.base.MMManager;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.components.HitBox;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityManager;
import obrotro.lpc.network.client.DeathMessageUpdate;
import obrotro.lpc.network.client.MagicAbsorbUpdate;
import obrotro.lpc.network.client.MagicAttackUpdate;
import obrotro.lpc.network.server.welcomeClient;
import obrotro.lpc.network.shared.EntityUpdate;
import obrotro.lpc.network.shared.MessageUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.newdawn.slick.geom.Vector2f;

/** The server's jobs, through its own init, update loop and kryonet listener, with players on loopback. */
public class GameServerTest {

	/**
	 * Shared by every test, so entities that one test spawns or removes stay that way for the
	 * tests after it.
	 */
	static GameServer server;
	/**
	 * JUnit builds a new instance per test, so this list starts empty and holds only the players
	 * joined by the running test.
	 */
	final List<TestClient> players = new ArrayList<TestClient>();

	@BeforeClass
	public static void startServer() throws Exception {
		// The display is opened before the server is built, and init gets null where a container
		// would go.
		TestClient.openDisplay();
		server = new GameServer();
		server.init(null);
	}

	@After
	public void leave() {
		for (TestClient tc : players) {
			tc.client.close();
		}
		await(() -> GameServer.clients.isEmpty());
	}

	/** runs the server's loop until the condition holds, as its container would */
	static void await(BooleanSupplier condition) {
		// The deadline is 8 seconds; once it passes, the assertion fails the test with "timed
		// out".
		long end = System.currentTimeMillis() + 8000;
		// The condition is checked before each pass, so a condition that already holds runs no
		// update at all.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Each pass hands the loop a fixed 10 ms delta, whatever time really passed; the 3
				// ms sleep gives the network threads time to deliver messages between passes.
				server.update(null, 10);
				Thread.sleep(3);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	TestClient join(String name) throws Exception {
		TestClient tc = new TestClient();
		// The client is recorded before hello, so leave() still closes it if the wait for its
		// player times out.
		players.add(tc);
		tc.hello(name);
		// The join is done only once the client holds its own player entity, which the server
		// sends back.
		await(() -> tc.player != null);
		return tc;
	}

	/**
	 * Matches by entity ID against the server's client list; returns null if that player is no
	 * longer connected.
	 */
	static Entity serverSide(TestClient tc) {
		for (PlayerClient pc : GameServer.clients) {
			if (pc.getClientEntity().getID() == tc.player.getID()) {
				return pc.getClientEntity();
			}
		}
		return null;
	}

	static Entity withResource(String resourceName) {
		for (Entity e : EntityManager.curManager.Entities) {
			// Calling equals on the argument lets entities without a resourceName property simply
			// not match.
			if (resourceName.equals(e.getProperty("resourceName"))) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Tiles are 32 px square, so tile (2, 2) has its centre at (80, 80).
	 */
	static Vector2f tileCentre(int x, int y) {
		return new Vector2f(x * 32 + 16, y * 32 + 16);
	}

	@Test
	public void startsWithMapDataAndQuestWorld() {
		assertEquals("Server", server.getTitle());
		assertEquals(1, GameMap.CurrentMap.getNumSpawnPoints());
		assertEquals(2, GameMap.CurrentMap.getNumEnemySpawns());
		assertEquals(1, GameMap.CurrentMap.getNumObject("SafePoint"));
		assertEquals(2, HitBox.collisionLayerId);
		// The keys here are tile coordinates, not pixels.
		assertEquals("water", GameMap.CurrentMap.elementalTilePos.get(new Vector2f(16, 8)));
		assertEquals("fire", GameMap.CurrentMap.elementalTilePos.get(new Vector2f(31, 10)));
		assertNotNull(ResourceManager.Animations.get("magicAbsorb"));
		assertNotNull(withResource("maleSoldier"));
		assertNotNull(withResource("princess"));
		assertNotNull(withResource("goldenSword"));
		for (String enemy : new String[] { "Slime", "Skeleton", "Bat", "blackArmor", "maskman" }) {
			assertEquals(enemy, MMManager.getInstance().generateMeAEnemy(enemy).getProperty("name"));
		}
	}

	@Test
	public void populatesTheWorldWhileSomeonePlays() throws Exception {
		join("Tester");
		// Joining a player and then pumping the loop should bring the enemy hit boxes to at least
		// 20.
		await(() -> HitBox.EnemyHitBoxes.size() >= 20);
		int scrolls = 0, bats = 0;
		for (Entity e : EntityManager.curManager.Entities) {
			scrolls += "elementalScroll".equals(e.getProperty("resourceName")) ? 1 : 0;
			bats += "Bat".equals(e.getProperty("name")) ? 1 : 0;
		}
		assertTrue(scrolls > 0 && bats > 0);
	}

	@Test
	public void joinWelcomesAndAnnouncesTheHero() throws Exception {
		TestClient tc = join("Tester");
		welcomeClient wc = tc.find(welcomeClient.class, w -> true);
		assertEquals("level/testlevel1.tmx", wc.getMapPath());
		assertEquals("Tester the 1st", tc.player.getProperty("name"));
		assertEquals("mageWalking", tc.player.getProperty("resourceName"));
		// The position is cut to whole pixels and must lie inside the first SpawnPoint object.
		assertTrue(GameMap.CurrentMap.isPointInObject("SpawnPoint", 0, (int) tc.player.getPosition().x, (int) tc.player.getPosition().y));
		await(() -> tc.hasMessage("A new Hero has entered! (Tester the 1st)"));
	}

	@Test
	public void othersSeeAWalk() throws Exception {
		TestClient walker = join("Walker"), watcher = join("Watcher");
		Vector2f to = walker.player.getPosition().add(new Vector2f(40, 0));
		walker.player.setDIR((short) 3);
		walker.moveTo(to.x, to.y);
		// Both x and DIR must match, so an earlier update of the same walker does not end the
		// wait.
		await(() -> watcher.find(EntityUpdate.class, eu -> eu.getEntity().getID() == walker.player.getID()
				&& eu.getEntity().getPosition().x == to.x && eu.getEntity().getDIR() == 3) != null);
		assertEquals(to.x, serverSide(walker).getPosition().x, 0f);
	}

	@Test
	public void absorbShowsTheElementToEveryone() throws Exception {
		TestClient tc = join("Tester"), other = join("Other");
		// Each row is tile x, tile y and the DIR the absorb effect should have; sounds follows the
		// same order. For example, row 0 aims at (560, 304) and expects DIR 0 with waterBubble.
		int[][] tiles = { { 17, 9, 0 }, { 23, 9, 1 }, { 29, 9, 2 } };
		String[] sounds = { "waterBubble", "earthBubble", "fireBubble" };
		MagicAbsorbUpdate plain = new MagicAbsorbUpdate();
		plain.setTargetX((int) tileCentre(2, 2).x);
		plain.setTargetY((int) tileCentre(2, 2).y);
		tc.client.sendUDP(plain); // a tile with no element shows nothing
		for (int i = 0; i < 3; i++) {
			MagicAbsorbUpdate mau = new MagicAbsorbUpdate();
			mau.setTargetX((int) tileCentre(tiles[i][0], tiles[i][1]).x);
			mau.setTargetY((int) tileCentre(tiles[i][0], tiles[i][1]).y);
			tc.client.sendUDP(mau);
			// Copied into effectively final locals so the lambda below can read them.
			int dir = tiles[i][2];
			String sound = sounds[i];
			await(() -> other.find(EntityUpdate.class, eu -> "magicAbsorb".equals(eu.getResourceName())
					&& eu.getEntity().getDIR() == dir && sound.equals(eu.getEntity().getProperty("soundResource"))
					&& eu.getSelfdestructTimer() == 600) != null);
		}
		// The plain tile was sent first, so by now any effect at the centre of tile (2, 2) would
		// already have arrived.
		assertNull(other.find(EntityUpdate.class, eu -> eu.getEntity().getPosition().equals(tileCentre(2, 2))));
	}

	@Test
	public void aSpellKillsAnEnemyAndScoresForItsCaster() throws Exception {
		TestClient tc = join("Caster");
		Entity slime = MMManager.getInstance().generateMeAEnemy("Slime");
		// The slime sits at (1000, 1000), and the explosion is aimed one tile further on each
		// axis, at (1032, 1032).
		slime.setPosition(new Vector2f(1000, 1000));
		EntityManager.curManager.registerNewEntity(slime);
		MagicAttackUpdate mau = new MagicAttackUpdate();
		mau.setMagicName("explosion");
		mau.setPosX(1032);
		mau.setPosY(1032);
		tc.client.sendUDP(mau);
		// The waits come in order: the slime is removed, then the caster's score reaches 10 and
		// kills reaches 1, then a slimeDeath effect arrives.
		await(() -> tc.deregistered.contains(slime.getID()));
		await(() -> tc.hasChange(tc.player.getID(), "score", "10") && tc.hasChange(tc.player.getID(), "kills", "1"));
		await(() -> tc.find(EntityUpdate.class, eu -> "slimeDeath".equals(eu.getResourceName())) != null);
		assertFalse(EntityManager.curManager.Entities.contains(slime));
	}

	@Test
	public void aScrollRaisesItsElementAndVanishes() throws Exception {
		TestClient tc = join("Reader");
		GameServer.generateScroll(2);
		// The scroll is taken to be the last entity in the list after generateScroll adds it.
		Entity scroll = EntityManager.curManager.Entities.get(EntityManager.curManager.Entities.size() - 1);
		scroll.setPosition(new Vector2f(610, 1236)); // away from the enemy spawns, where the world drops more scrolls
		// The player goes 8 px left of the scroll and 36 px above it.
		tc.moveTo(scroll.getPosition().x - 8, scroll.getPosition().y - 36);
		// With argument 2, the test expects firelvl and level to rise to 1.
		await(() -> tc.hasChange(tc.player.getID(), "firelvl", "1") && tc.hasChange(tc.player.getID(), "level", "1"));
		await(() -> tc.hasChange(scroll.getID(), "resourceName", "magicAbsorb"));
		await(() -> !EntityManager.curManager.Entities.contains(scroll));
		assertEquals("1", serverSide(tc).getProperty("firelvl"));
	}

	@Test
	public void aPingReachesEveryone() throws Exception {
		TestClient tc = join("Pinger"), other = join("Other");
		MessageUpdate mu = new MessageUpdate();
		mu.setOwnerID(tc.player.getID());
		mu.setMsg("  !  ");
		mu.setPing(true);
		mu.setDuration(800);
		tc.client.sendUDP(mu);
		await(() -> other.find(MessageUpdate.class, m -> m.isPing() && m.getOwnerID() == tc.player.getID() && m.getDuration() == 800) != null);
	}

	@Test
	public void theSoldiersQuestIsSolvedAtThePrincess() throws Exception {
		TestClient tc = join("Knight");
		int id = tc.player.getID();
		Entity soldier = withResource("maleSoldier"), princess = withResource("princess");
		tc.moveTo(soldier.getPosition().x, soldier.getPosition().y);
		await(() -> tc.hasChange(id, "currentQuest", "1"));
		assertNotNull(tc.find(MessageUpdate.class, m -> m.getOwnerID() == soldier.getID() && "the Princess has been lost. Save her!".equals(m.getMsg())));
		// The princess's position is saved before she is reached: the rescue should drop a scroll
		// at that spot and move her away.
		Vector2f before = princess.getPosition();
		tc.moveTo(before.x, before.y);
		await(() -> tc.hasMessage("Knight the 1st has found the princess!"));
		assertTrue(tc.hasMessage("Thank you!"));
		assertTrue(tc.hasChange(id, "score", "100") && tc.hasChange(id, "questsCompleted", "1") && tc.hasChange(id, "currentQuest", ""));
		assertEquals("1", serverSide(tc).getProperty("questsCompleted"));
		assertNotNull(tc.find(EntityUpdate.class, eu -> "elementalScroll".equals(eu.getResourceName()) && eu.getEntity().getPosition().equals(before)));
		assertFalse(before.equals(princess.getPosition()));
	}

	@Test
	public void aDeadHeroLeavesWordsOnAGraveAndComesBackRenamed() throws Exception {
		TestClient tc = join("Mortal");
		Entity hero = serverSide(tc);
		// Score and damage are set directly on the server entity; the loop should then kill the
		// hero and halve the score to 110.
		hero.setOrAddProperty("score", "220");
		hero.setOrAddProperty("damage", "1001");
		await(() -> tc.hasChange(hero.getID(), "death", "1") && tc.hasMessage("Mortal the 1st was killed."));
		// the clients are told the halved score that the server holds
		assertEquals("110", hero.getProperty("score"));
		assertTrue(tc.hasChange(hero.getID(), "score", "110"));
		DeathMessageUpdate dmu = new DeathMessageUpdate();
		dmu.setText("farewell");
		// The grave text is built as "here lies <old name>: \n<sent text>", and the hero comes
		// back under the next ordinal.
		tc.client.sendTCP(dmu);
		await(() -> tc.find(EntityUpdate.class, eu -> eu.getEntity().getID() == hero.getID()
				&& "Mortal the 2nd".equals(eu.getEntity().getProperty("name"))) != null);
		await(() -> tc.find(EntityUpdate.class, eu -> "here lies Mortal the 1st: \nfarewell".equals(eu.getEntity().getProperty("text"))) != null);
		EntityUpdate grave = tc.find(EntityUpdate.class, eu -> "here lies Mortal the 1st: \nfarewell".equals(eu.getEntity().getProperty("text")));
		assertEquals("gravestonesSmall", grave.getEntity().getProperty("resourceName"));
		assertEquals("0", hero.getProperty("death"));
		assertEquals("1", hero.getProperty("playerDeaths"));

		// a dead hero of level 6-7 comes back as a blackArmor, of level 8 or more as a maskman
		GameServer.randGenerator = new Random() {
			@Override
			public boolean nextBoolean() {
				return true;
			}
		};
		// Each row holds the level the hero has at death, the enemy name expected and the grave
		// resource.
		String[][] comebacks = { { "7", "blackArmor", "gravestonesMedium" }, { "9", "maskman", "gravestonesBig" } };
		for (String[] c : comebacks) {
			hero.setOrAddProperty("level", c[0]);
			tc.client.sendTCP(dmu);
			await(() -> withResource(c[2]) != null);
			Entity enemy = null;
			for (Entity e : EntityManager.curManager.Entities) {
				// Keeps the last entity that has the expected name and also a text property.
				enemy = c[1].equals(e.getProperty("name")) && e.getProperty("text") != null ? e : enemy;
			}
			assertNotNull(enemy);
		}
		// Three deaths in all take the name from the 1st to the 4th.
		assertEquals("Mortal the 4th", hero.getProperty("name"));
		GameServer.randGenerator = new Random();
	}

	@Test
	public void excaliburStartsTheArmageddonAndItsEndSendsTheStats() throws Exception {
		TestClient unworthy = join("Squire"), hero = join("Arthur");
		Entity sword = withResource("goldenSword");
		unworthy.moveTo(sword.getPosition().x, sword.getPosition().y);
		await(() -> unworthy.find(MessageUpdate.class, m -> m.getOwnerID() == sword.getID() && "You are not yet worthy of me!".equals(m.getMsg())) != null);
		// The squire is moved away from the sword.
		unworthy.moveTo(100, 100);

		Entity arthur = serverSide(hero);
		// All three element levels at 2 plus 3 kills are what this test expects to make Arthur
		// worthy of the sword.
		for (String element : new String[] { "firelvl", "waterlvl", "earthlvl" }) {
			arthur.setOrAddProperty(element, "2");
		}
		arthur.setOrAddProperty("kills", "3");
		hero.moveTo(sword.getPosition().x, sword.getPosition().y);
		await(() -> GameServer.armageddon && hero.hasMessage("Arthur the 1st HAS STARTED THE ARMAGEDDON!"));
		await(() -> hero.hasChange(arthur.getID(), "score", "500") && hero.hasChange(sword.getID(), "selfdestruct", "2500"));
		await(() -> hero.find(SoundUpdate.class, su -> "theDarkAmulet".equals(su.getSoundName()) && su.isBackgroundMusic()) != null);
		await(() -> hero.hasMessage("Quick! To the SafePoint!"));

		Vector2f safe = GameMap.CurrentMap.getRandPointInObject("SafePoint", 0);
		hero.moveTo(safe.x, safe.y);
		await(() -> hero.hasMessage("Arthur the 1st has reached the SafePoint!"));
		// The countdown is cut to 500 so the end comes soon; the end is expected to put it back to
		// 100000.
		server.armageddonTTL = 500;
		await(() -> hero.find(EndGameUpdate.class, e -> true) != null);
		EndGameUpdate end = hero.find(EndGameUpdate.class, e -> true);
		assertEquals(500, end.getBestScore());
		assertEquals("Arthur the 1st", end.getBestScorePlayerName());
		assertEquals("Arthur the 1st", end.getMostKillsPlayerName());
		assertEquals(3, end.getMostKills());
		assertEquals("nobody", end.getMostQuestsName());
		// Each name in these lists has ", " in front of it.
		assertEquals(", Arthur the 1st", end.getAlive());
		assertEquals(", Squire the 1st", end.getDead());

		// the server builds a fresh world
		assertFalse(GameServer.armageddon);
		assertEquals(100000, server.armageddonTTL);
		// The fresh world holds a new sword entity, not the one that was picked up.
		assertTrue(withResource("goldenSword") != null && withResource("goldenSword") != sword);
	}

	@Test
	public void aLeaverVanishesFromEveryOtherWorld() throws Exception {
		TestClient leaver = join("Leaver"), a = join("A"), b = join("B");
		leaver.client.close();
		// Both players who stayed must see the leaver removed, and the server keeps exactly the
		// two of them.
		await(() -> a.deregistered.contains(leaver.player.getID()) && b.deregistered.contains(leaver.player.getID()));
		assertEquals(2, GameServer.clients.size());
	}
}

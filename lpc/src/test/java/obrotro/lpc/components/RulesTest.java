/*
 * Unit tests of entity components, with no container and no network. loadWorld opens a small
 * display so ResourceManager can load textures, loads the test level into HitBox's static map and
 * collision layer, and creates the static managers that the components reach. Each test builds
 * entities directly, steps them with update in 10 ms ticks through run, and reads their string
 * properties back. Many positions are pixel coordinates chosen for the test level, so changing the
 * map means checking them again.
 */
package obrotro.lpc.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import obrotro.lpc.TestClient;
import obrotro.lpc.TestContainer;
import obrotro.lpc.Map.GameMap;
import obrotro.lpc.base.LPCAnimation;
import obrotro.lpc.base.MMManager;
import obrotro.lpc.base.MyGame;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.base.SpriteSheetPlus;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Vector2f;

/** The rules the jobs rest on, in the components that the server puts on its entities. */
public class RulesTest {

	@BeforeClass
	public static void loadWorld() throws Exception {
		TestClient.openDisplay();
		ResourceManager.init();
		MMManager.createNewManager();
		// The map and its collision layer are static on HitBox, so every hitbox and movement check
		// in this JVM uses them.
		HitBox.map = new GameMap("level/testlevel1.tmx");
		HitBox.collisionLayerId = HitBox.map.getCollisionLayerId();
		EntityManager.createNewManager();
	}

	/**
	 * Builds a player at (x, y) with a 48x32 PLAYER hitbox offset by 8 and 36, 1000 health and no
	 * pending damage. Before returning, it steps the entity once without advancing time.
	 */
	static Entity player(float x, float y) {
		Entity p = Entity.createNewEntity();
		p.setPosition(new Vector2f(x, y));
		p.addComponent(new HitBox(new Rectangle(x, y, 48, 32), HitBox.HitBoxType.PLAYER, 8, 36));
		p.addComponent(new PlayerDeathComponent());
		p.setOrAddProperty("health", "1000");
		p.setOrAddProperty("maxhealth", "1000");
		p.setOrAddProperty("damage", "0");
		p.setOrAddProperty("speed", "20");
		p.setOrAddProperty("score", "50");
		p.update(null, null, 0);
		return p;
	}

	/**
	 * Steps in 10 ms ticks, rounding up: 10 gives one tick, 100 gives ten, and 15 gives two (t = 0
	 * and 10).
	 */
	static void run(Entity e, int ms) {
		for (int t = 0; t < ms; t += 10) {
			e.update(null, null, 10);
		}
	}

	@Test
	public void damageKillsEnemiesAndPlayersAtZero() {
		// A slime left with "1" after 299 damage started at 300 health. One more point kills it,
		// but it leaves Entities only after finishEntityDeletion.
		Entity slime = MMManager.getInstance().generateMeAEnemy("Slime");
		EntityManager.curManager.registerNewEntity(slime);
		slime.setOrAddProperty("damage", "299");
		run(slime, 10);
		assertEquals("1", slime.getProperty("health"));
		slime.setOrAddProperty("damage", "1");
		run(slime, 10);
		EntityManager.curManager.finishEntityDeletion();
		assertFalse(EntityManager.curManager.Entities.contains(slime));

		// At 1000 health, 999 damage leaves 1 and no death. The next point kills the player, who
		// is kept rather than removed: death is 1, speed 0, the death sprite is set, score is
		// halved from 50 to 25, and health is reset to the maximum of 1000.
		Entity p = player(2000, 200);
		p.setOrAddProperty("damage", "999");
		run(p, 10);
		assertEquals("1", p.getProperty("health"));
		assertNull(p.getProperty("death"));
		p.setOrAddProperty("damage", "1");
		run(p, 10);
		assertEquals("1", p.getProperty("death"));
		assertEquals("0", p.getProperty("speed"));
		assertEquals("mageDeath", p.getProperty("resourceName"));
		assertEquals("25", p.getProperty("score"));
		assertEquals("1000", p.getProperty("health"));
		p.cleanup();
	}

	@Test
	public void aTouchHurtsOnceATickAndSparesTheDead() {
		Entity p = player(2000, 800);
		Entity spike = Entity.createNewEntity();
		spike.setPosition(new Vector2f(2000, 800));
		spike.setOrAddProperty("ownerID", "77");
		// The spike hurts PLAYER hitboxes within a 64x64 area at its position by 200 and credits
		// the hit to its ownerID, 77.
		spike.addComponent(new LethalTouchComponent(new Rectangle(0, 0, 64, 64), 0, 0, HitBox.HitBoxType.PLAYER, 200));
		// Ten ticks (100 ms) deal nothing and the eleventh deals 200, so the first hit comes after
		// more than 100 ms rather than on the first tick.
		run(spike, 100);
		assertEquals("0", p.getProperty("damage"));
		run(spike, 10);
		assertEquals("200", p.getProperty("damage"));
		assertEquals("77", p.getProperty("lastHit"));
		// Once death is set, another 20 ticks add no damage.
		p.setOrAddProperty("death", "1");
		run(spike, 200);
		assertEquals("200", p.getProperty("damage"));
		p.cleanup();
	}

	@Test
	public void propertyChangesAndDebuffsRevertAfterTheirTime() {
		Entity e = Entity.createNewEntity();
		e.setOrAddProperty("speed", "20");
		e.setOrAddProperty("debuff", "none");
		// Adding these components applies them at once: REPLACE sets speed to 5 and CONCAT appends
		// ",slow" to debuff. They revert after 100 ms and 200 ms respectively.
		e.addComponent(new PropertyChangeComponent(100, "speed", "5", PropertyChangeComponent.PROP_REPLACE));
		e.addComponent(new PropertyChangeComponent(200, "debuff", "slow", PropertyChangeComponent.PROP_CONCAT));
		assertEquals("5", e.getProperty("speed"));
		assertEquals("none,slow", e.getProperty("debuff"));
		run(e, 100);
		assertEquals("20", e.getProperty("speed"));
		assertEquals("none,slow", e.getProperty("debuff"));
		run(e, 100);
		assertEquals("none", e.getProperty("debuff"));

		// an ice spell slows what it touches once, a tornado pushes enemies back
		Entity enemy = MMManager.getInstance().generateMeAEnemy("Skeleton");
		enemy.setPosition(new Vector2f(2200, 1400));
		enemy.update(null, null, 0);
		// Halves the touched enemy's speed for 1000 ms. Two touch ticks leave "3" rather than "1",
		// so the skeleton's 7 is halved only once (7 × 0.5 = 3.5, shown as 3).
		DebuffonTouchComponent slow = new DebuffonTouchComponent(new Rectangle(0, 0, 64, 64), 0, 0, HitBox.HitBoxType.ENEMY, "speed", 0.5f, "slow", 1000);
		Entity ice = Entity.createNewEntity();
		ice.setPosition(new Vector2f(2200, 1400));
		ice.addComponent(slow);
		run(ice, 10);
		enemy.update(null, null, 0);
		run(ice, 10);
		enemy.update(null, null, 0);
		assertEquals("3", enemy.getProperty("speed"));
		// A factor of -1 on the slowed 3 gives -3. After 1100 ms both effects have expired and
		// speed is back to 7.
		DebuffonTouchComponent push = new DebuffonTouchComponent(new Rectangle(0, 0, 64, 64), 0, 0, HitBox.HitBoxType.ENEMY, "speed", -1f, "pushback", 500);
		ice.addComponent(push);
		run(ice, 10);
		enemy.update(null, null, 0);
		assertEquals("-3", enemy.getProperty("speed"));
		run(enemy, 1100);
		assertEquals("7", enemy.getProperty("speed"));
		enemy.cleanup();
	}

	@Test
	public void scrollsRaiseTheirElementAndTheLevel() {
		Entity p = player(600, 1200);
		// Two water scrolls and one fire scroll give waterlvl 2, firelvl 1, no earthlvl, and a
		// level of 3, one per scroll.
		int[] scrolls = { scrollPickupComponent.SCROLL_WATER, scrollPickupComponent.SCROLL_WATER, scrollPickupComponent.SCROLL_FIRE };
		for (int type : scrolls) {
			Entity scroll = Entity.createNewEntity();
			scroll.setPosition(new Vector2f(610, 1236));
			scroll.addComponent(new scrollPickupComponent(new Rectangle(0, 0, 32, 32), 0, 0, HitBox.HitBoxType.PLAYER, type));
			run(scroll, 10);
			scroll.cleanup();
		}
		assertEquals("2", p.getProperty("waterlvl"));
		assertEquals("1", p.getProperty("firelvl"));
		assertNull(p.getProperty("earthlvl"));
		assertEquals("3", p.getProperty("level"));
		p.cleanup();
	}

	@Test
	public void enemiesChaseLivePlayersInTheirRadius() {
		Entity p = player(1000, 1300);
		Entity skeleton = MMManager.getInstance().generateMeAEnemy("Skeleton");
		// The skeleton stands 150 px to the right of the player and the bat 120 px below. After
		// 200 ms the skeleton has a path and has moved left, while the bat faces up and has moved
		// up.
		skeleton.setPosition(new Vector2f(1150, 1300));
		Entity bat = MMManager.getInstance().generateMeAEnemy("Bat");
		bat.setPosition(new Vector2f(1000, 1420));
		skeleton.update(null, null, 0);
		run(skeleton, 200);
		run(bat, 200);
		EnemyMovementComponent chase = TestContainer.component(skeleton, EnemyMovementComponent.class);
		assertNotNull(chase.pathToEnemy);
		assertTrue(skeleton.getPosition().x < 1150);
		assertEquals(Entity.DIR_UP, bat.getDIR());
		assertTrue(bat.getPosition().y < 1420);

		// a tracked player who steps back but stays in the radius is still chased
		p.setPosition(new Vector2f(980, 1300));
		p.update(null, null, 0);
		run(skeleton, 200);
		assertNotNull(chase.pathToEnemy);

		// A dead player is dropped: the path is cleared and the target tile is reset to -1.
		p.setOrAddProperty("death", "1");
		run(skeleton, 200);
		assertNull(chase.pathToEnemy);
		assertEquals(-1, chase.TargetTileX);
		p.cleanup();
		skeleton.cleanup();
		bat.cleanup();

		// a player right of the wall in column 42 is reached by a path that keeps off the wall
		p = player(1358, 728);
		skeleton = MMManager.getInstance().generateMeAEnemy("Skeleton");
		skeleton.setPosition(new Vector2f(1380, 606));
		skeleton.update(null, null, 0);
		run(skeleton, 200);
		chase = TestContainer.component(skeleton, EnemyMovementComponent.class);
		assertNotNull(chase.pathToEnemy);
		// Tile id 0 on the collision layer is an empty cell, so no step of the path lies on the
		// wall.
		for (int i = 0; i < chase.pathToEnemy.getLength(); i++) {
			assertEquals(0, HitBox.map.getTileId(chase.pathToEnemy.getX(i), chase.pathToEnemy.getY(i), HitBox.collisionLayerId));
		}
		p.cleanup();
		skeleton.cleanup();
	}

	@Test
	public void aNonRepeatingAnimationWithAStandingSpriteEndsOnItsLastSprite() {
		// Builds a non-repeating copy of the skeleton walk at 100 ms per frame. The loop then runs
		// 150 ticks (1.5 s) while the position keeps changing, and the render component must end
		// up with animEnd set.
		LPCAnimation once = new LPCAnimation((SpriteSheetPlus) ResourceManager.Resources.get("skeletonWalking"), 100, true);
		once.setNorepeat(true);
		ResourceManager.Animations.put("skeletonOnce", once);
		Entity e = Entity.createNewEntity();
		e.addComponent(new LPCSpriteSheetRenderComponent("skeletonOnce"));
		for (int t = 0; t < 1500; t += 10) {
			e.setPosition(new Vector2f(t, 0));
			e.update(null, null, 10);
			e.render(null, null, null);
		}
		assertTrue((Boolean) TestContainer.getField(TestContainer.component(e, LPCSpriteSheetRenderComponent.class), "animEnd"));
	}

	@Test
	public void aCopyHasItsOwnProperties() {
		Entity e = Entity.createNewEntity();
		e.setOrAddProperty("health", "200");
		// The copy must have its own properties, so setting health on it leaves the original at
		// 200.
		Entity copy = e.copy();
		copy.setOrAddProperty("health", "1");
		assertEquals("200", e.getProperty("health"));
	}

	@Test
	public void theCollisionLayerAndTheMapBorderStopWalkersButNotFliers() {
		// the wall of the test level stands in column 42, rows 14 to 33
		Entity walker = Entity.createNewEntity(), flier = Entity.createNewEntity();
		for (Entity e : new Entity[] { walker, flier }) {
			// Both entities start 40 px left of column 42's edge at x = 1344, in row 20 inside the
			// wall. After 500 ms, the walker's 28 px wide box must stop before 1344, while the
			// flier must pass 1376 (column 43).
			e.setPosition(new Vector2f(42 * 32 - 40, 20 * 32));
			e.setOrAddProperty("speed", "20");
			e.setDIR(Entity.DIR_RIGHT);
			e.addComponent(new MovementComponent(20, new Rectangle(0, 0, 28, 21), null, 0, 0));
		}
		flier.setOrAddProperty("flying", "true");
		run(walker, 500);
		run(flier, 500);
		assertTrue(walker.getPosition().x + 28 < 42 * 32);
		assertTrue(flier.getPosition().x > 43 * 32);
		walker.setDIR(Entity.DIR_UP);
		// 5000 ms moving up is enough to reach the top border; y must stay at 32 or more.
		run(walker, 5000);
		assertTrue(walker.getPosition().y >= 32);
	}

	@Test
	public void soundOffSilencesEverySoundAndAMissingSoundFailsWithSoundOn() {
		// With sound off, an unknown sound is silently skipped and setBackgroundMusic still
		// records the music. With sound on, a known sound plays and an unknown one throws
		// NullPointerException.
		MyGame.Options.setProperty("sound", "off");
		ResourceManager.playSound("noSuchSound");
		ResourceManager.setBackgroundMusic("theDarkAmulet");
		assertEquals(ResourceManager.Sounds.get("theDarkAmulet"), ResourceManager.backgroundMusic);
		MyGame.Options.setProperty("sound", "on");
		ResourceManager.playSound("accept");
		try {
			ResourceManager.playSound("noSuchSound");
			fail();
		} catch (NullPointerException expected) {
		}
	}
}

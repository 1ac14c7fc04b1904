/*
 * Runs the authoritative game server: a headless Slick game loop that accepts KryoNet clients,
 * keeps every player's entity and the world's entities, and streams state back to them. Network
 * events are queued by the listener and replayed at the start of update(), so all game state is
 * only touched from the game loop thread. Updates meant for everyone collect in the shared
 * UpdatesToAll list through addUpdate() and are flushed in batches of ten on each send tick.
 * Deaths, magic, spawning and the timed armageddon round all feed that same list; when armageddon
 * ends, generateStats() sends the end-game summary and restart() rebuilds the world while clients
 * stay connected.
 */
package obrotro.lpc.network.server;

import obrotro.lpc.Map.GameMap;
import obrotro.lpc.base.EntityManagerInterface;
import obrotro.lpc.base.LPCAnimation;
import obrotro.lpc.base.MMManager;
import obrotro.lpc.base.QuestManager;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.base.SpriteSheetPlus;
import obrotro.lpc.components.HitBox;
import obrotro.lpc.components.PlayerDeathComponent;
import obrotro.lpc.components.scrollPickupComponent;
import obrotro.lpc.components.selfdestructComponent;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityList;
import obrotro.lpc.entity.EntityManager;
import obrotro.lpc.network.client.DeathMessageUpdate;
import obrotro.lpc.network.client.MagicAbsorbUpdate;
import obrotro.lpc.network.client.MagicAttackUpdate;
import obrotro.lpc.network.client.helloServer;
import obrotro.lpc.network.shared.EntityUpdate;
import obrotro.lpc.network.shared.MessageUpdate;
import obrotro.lpc.network.shared.PlayerUpdate;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;
import com.esotericsoftware.kryonet.rmi.ObjectSpace;
import com.esotericsoftware.kryonet.rmi.RemoteObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.geom.Vector2f;

public class GameServer implements Game {

	static EntityManager entityManager = EntityManager.createNewManager();
	static MMManager mmManager = MMManager.createNewManager();

	/**
	 * Only a fallback; init() overwrites it from the "maxnumplayers" setting, which defaults to 4.
	 */
	static int maxNumPlayers = 1;
	/**
	 * One entry per joined player, pairing its connection with its entity; looked up by connection
	 * id or by entity id.
	 */
	public static ArrayList<PlayerClient> clients = new ArrayList<PlayerClient>();
	/**
	 * Pending broadcasts shared by the listener handlers and the game loop; guarded by
	 * synchronizing on the list itself.
	 */
	private static ArrayList<Object> UpdatesToAll = new ArrayList<Object>();
	public static Random randGenerator = new Random();
	int curNumPlayers = 0;
	/**
	 * When true, the next send tick broadcasts every entity, changed or not; processHelloServer
	 * sets it so a newcomer receives the full world.
	 */
	boolean completeUpdate = false;

	public Server server = null;
	static String MapPath = null;
	static GameMap Map = null;

	/**
	 * Milliseconds of accumulated delta between broadcast ticks.
	 */
	int sendUpdateInterval = 30;
	int updateTimer = 0;
	public static ObjectSpace objSpace = new ObjectSpace();
	/**
	 * Holds listener events handed over by the QueuedListener until update() runs them on the game
	 * thread.
	 */
	private final ConcurrentLinkedQueue<Runnable> listenerEvents = new ConcurrentLinkedQueue<Runnable>();

	public static boolean armageddon = false;
	/**
	 * Length of the armageddon round in milliseconds (100 seconds).
	 */
	int armageddonTTL = 100000;
	int armageddonTimer = 0;

	@Override
	public void init(GameContainer gc) throws SlickException {
		// A missing or unreadable ServerConfig.properties only prints a stack trace, leaving prop
		// empty so every setting falls back to its default.
		Properties prop = new Properties();
		try (FileInputStream configFile = new FileInputStream("ServerConfig.properties")) {
			prop.load(configFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// read in previous Allocated port.
		int TCPPort = Integer.parseInt(prop.getProperty("serverportTCP",
				"54555"));
		int UDPPort = Integer.parseInt(prop.getProperty("serverportUDP",
				"54777"));
		// Start Server
		server = new Server();
		// Starts KryoNet's network thread; bind() then opens the ports and hands them to that
		// thread.
		server.start();

		try {
			server.bind(TCPPort, UDPPort);
		} catch (IOException e) {
			e.printStackTrace();
			server.stop();
			// The server is stopped before rethrowing, so a failed bind doesn't leave the network
			// thread running.
			throw new SlickException("Server can't bind TCP " + TCPPort + " / UDP " + UDPPort, e);
		}

		// Kryo server init
		maxNumPlayers = Integer.parseInt(prop.getProperty("maxnumplayers", "4"));
		MapPath = prop.getProperty("map", "level/testlevel1.tmx");
		Kryo kryo = server.getKryo();
		// Kryo gives classes ids in registration order, so clients must register the same classes
		// in the same order or messages decode as the wrong type.
		ObjectSpace.registerClasses(kryo);
		kryo.register(EntityManagerInterface.class);
		kryo.register(helloServer.class);
		kryo.register(welcomeClient.class);
		kryo.register(PlayerUpdate.class);
		kryo.register(EntityUpdate.class);
		kryo.register(EntityUpdate[].class);
		kryo.register(Entity.class);
		kryo.register(Entity[].class);
		kryo.register(MagicAbsorbUpdate.class);
		kryo.register(MagicAttackUpdate.class);
		kryo.register(Hashtable.class);
		kryo.register(MessageUpdate.class);
		kryo.register(Object[].class);
		kryo.register(BigUpdate.class);
		kryo.register(PropertyChangeUpdate.class);
		kryo.register(String[].class);
		kryo.register(DeathMessageUpdate.class);
		kryo.register(SoundUpdate.class);
		kryo.register(EndGameUpdate.class);
		// Parse the Cur Map
		Map = new GameMap(MapPath);
		// HitBox keeps the map and its collision layer id in static fields, and both are set
		// before the quest NPCs and items below are created.
		HitBox.map = Map;

		HitBox.collisionLayerId = Map.getCollisionLayerId();

		QuestManager.initTestQuestManager();
		QuestManager.generateNPCs();
		QuestManager.generateExkalibur();
		ResourceManager.init();

		// the listener's events run in update(), on the game loop's thread
		server.addListener(new Listener.QueuedListener(new Listener() {
			@Override
			public void connected(Connection connection) {
				System.out.println("ich bin JETZT connected!");
			}

			@Override
			public void received(Connection connection, Object object) {
				// The checks below are separate ifs, not else-ifs, so each received object is
				// tested against every message type.
				if (object instanceof helloServer) {
					processHelloServer((helloServer) object, connection);
				}

				if (object instanceof PlayerUpdate) {
					PlayerUpdate pu = ((PlayerUpdate) object);
					EntityUpdate eu = new EntityUpdate();
					eu.setEntity(pu.getPlayerEntity());

					eu.setResourceName(pu.getPlayerEntity().getProperty(
							"resourceName"));
					// The client is matched by entity id rather than by connection, and only
					// position and direction are copied onto the server's entity; the relayed
					// update then carries the server's entity, not the client's copy.
					boolean found = false;
					Iterator<PlayerClient> iterator = clients.iterator();
					while (iterator.hasNext()) {
						PlayerClient pc = iterator.next();
						if (pc.getClientEntity().getID() == pu.getPlayerEntity().getID()) {
							pc.getClientEntity().setPosition(
									pu.getPlayerEntity().getPosition());
							pc.getClientEntity().setDIR(
									pu.getPlayerEntity().getDIR());
							eu.setEntity(pc.getClientEntity());
							found = true;
						}
					}
					// A position update from a player with no entry re-adds it with the client's
					// own entity and nothing is relayed this time; the next update from that
					// player takes the found path.
					if (!found) {
						// client existiert nicht! Warum?
						// add client back in list
						clients.add(new PlayerClient(pu.getPlayerEntity(),
								connection, "unexpected connect"));
					} else {
						// Relayed over UDP to every other player, skipping the sender.
						for (PlayerClient pc : clients) {
							if (pc.getClientEntity().getID() != pu
									.getPlayerEntity().getID()) {
								server.sendToUDP(
										pc.getClientConnection().getID(), eu);
							}
						}
					}
				}
				if (object instanceof MagicAbsorbUpdate) {
					processMagicAbsorb((MagicAbsorbUpdate) object, connection);
				}
				if (object instanceof MagicAttackUpdate) {
					processMagicAttack((MagicAttackUpdate) object, connection);
				}
				if (object instanceof MessageUpdate) {
					addUpdate((MessageUpdate) object);
				}
				if (object instanceof DeathMessageUpdate) {
					DeathMessageUpdate dmu = (DeathMessageUpdate) object;
					System.out.println("got an DeathMessageUpdate!! "
							+ dmu.getText());
					Entity playerEnt = null;
					// Finds the dead player by connection; an unknown connection ends handling
					// here.
					for (int i = 0; i < clients.size(); i++) {
						if (clients.get(i).getClientConnection().getID() == connection
								.getID()) {
							playerEnt = clients.get(i).getClientEntity();
						}
					}
					if (playerEnt == null)
						return;
					Entity Gravestone = Entity.createNewEntity();
					// Gravestone size comes from the level: below 3 small, 3 to 8 medium, 9 and up
					// big; a missing level counts as 0.
					Integer isLevel = (playerEnt.getProperty("level") != null ? Integer
							.parseInt(playerEnt.getProperty("level"))
							: 0);
					if (isLevel < 3) {
						Gravestone.setOrAddProperty("resourceName",
								"gravestonesSmall");
					} else if (isLevel < 9) {
						Gravestone.setOrAddProperty("resourceName",
								"gravestonesMedium");
					} else {
						Gravestone.setOrAddProperty("resourceName",
								"gravestonesBig");
					}

					// Direction selects the gravestone frame: level zero or missing gives 0,
					// levels 2 to 5 give 2, and level 1 or above 5 gives 1. For example level 4
					// gives DIR 2 and level 7 gives DIR 1.
					if (playerEnt.isPropertyZeroOrNull("level")) {
						Gravestone.setDIR((short) 0);
					} else if (!playerEnt.getProperty("level").equals("1")
							&& Integer
									.parseInt(playerEnt.getProperty("level")) <= 5) {
						Gravestone.setDIR((short) 2);
					} else {
						Gravestone.setDIR((short) 1);
					}
					Gravestone.setOrAddProperty("text", "here lies "
							+ playerEnt.getProperty("name") + ": "
							+ '\n' + dmu.getText());
					Gravestone.setPosition(playerEnt.getPosition());

					EntityUpdate eu = new EntityUpdate();
					eu.setEntity(Gravestone);
					addUpdate(eu);

					// The gravestone is broadcast and also kept in the entity list, so later send
					// ticks include it.
					EntityManager.curManager.Entities.add(Gravestone);
					int oldLevel = (playerEnt.getProperty("level") != null ? Integer
							.parseInt(playerEnt.getProperty("level")) : 0);
					// Players who died at level 6 or 7 have a one in two chance to return as a
					// "blackArmor" enemy, and level 8 and up as a "maskman", spawned on the
					// gravestone and carrying the player's name as its text.
					if (oldLevel >= 6 && oldLevel < 8) {
						if (randGenerator.nextBoolean()) {
							Entity enemy = MMManager.getInstance()
									.generateMeAEnemy("blackArmor");
							enemy.setPosition(Gravestone.getPosition());
							enemy.setOrAddProperty("text",
									playerEnt.getProperty("name"));
							EntityManager.curManager.Entities.add(enemy);
							MessageUpdate mu = new MessageUpdate();
							mu.setMsg(playerEnt.getProperty("name")
									+ " came back as a hellish creature");
							mu.setOwnerID(-1);
							addUpdate(mu);
						}
					} else if (oldLevel >= 8) {
						if (randGenerator.nextBoolean()) {
							Entity enemy = MMManager.getInstance()
									.generateMeAEnemy("maskman");
							enemy.setPosition(Gravestone.getPosition());
							enemy.setOrAddProperty("text",
									playerEnt.getProperty("name"));
							EntityManager.curManager.Entities.add(enemy);
							MessageUpdate mu = new MessageUpdate();
							mu.setMsg(playerEnt.getProperty("name")
									+ " came back as a horrible demon");
							mu.setOwnerID(-1);
							addUpdate(mu);
						}
					}
					// Resets the player to a fresh level-0 mage; only playerDeaths, playerName and
					// score carry over.
					playerEnt.setOrAddProperty("speed", "20");
					playerEnt.setOrAddProperty("death", "0");
					playerEnt.setOrAddProperty("resourceName", "mageWalking");
					playerEnt.setOrAddProperty("firelvl", "0");
					playerEnt.setOrAddProperty("waterlvl", "0");
					playerEnt.setOrAddProperty("earthlvl", "0");
					playerEnt.setOrAddProperty("level", "0");
					// Assumes playerDeaths is present and numeric; processHelloServer sets it to
					// "0" for every player it creates.
					playerEnt.setOrAddProperty("playerDeaths", ""
							+ (Integer.parseInt(playerEnt
									.getProperty("playerDeaths")) + 1));
					int deaths = Integer.parseInt(playerEnt
							.getProperty("playerDeaths"));
					String affix = "";
					// The suffix is for the next life number, deaths + 1. After the first death
					// deaths is 1, so the name becomes "<playerName> the 2nd"; then "the 3rd",
					// then "the 4th". The base is always playerName, so suffixes never pile up.
					if (deaths + 1 == 2) {
						affix = "nd";
					} else if (deaths + 1 == 3) {
						affix = "rd";
					} else {
						affix = "th";
					}
					playerEnt.setOrAddProperty("name",
							playerEnt.getProperty("playerName") + " the "
									+ (Integer.parseInt(playerEnt
											.getProperty("playerDeaths")) + 1)
									+ affix);
					// Respawns at a random point inside a randomly chosen spawn area.
					playerEnt.setPosition(GameMap.CurrentMap
							.getRandPointInSpawnPoint(randGenerator
									.nextInt(GameMap.CurrentMap
											.getNumSpawnPoints())));

					eu = new EntityUpdate();
					eu.setEntity(playerEnt);
					// The reset entity goes over TCP to the dead player alone, so its client
					// reliably gets the new state.
					server.sendToTCP(connection.getID(), eu);
				}

			}

			@Override
			public void disconnected(Connection connection) {
				int PlayerID = -1;
				// Removes the player's entry, cleaning up its entity; only the first matching
				// connection is removed.
				for (int i = 0; i < clients.size(); i++) {
					if (clients.get(i).getClientConnection().getID() == connection
							.getID()) {
						PlayerID = clients.get(i).getClientEntity().getID();
						System.out.println("deregistering connection with id "
								+ connection.getID());
						clients.get(i).getClientEntity().cleanup();
						clients.remove(i);
						break;
					}
				}
				// deregister Entity
				Iterator<PlayerClient> iterator = clients.iterator();
				while (iterator.hasNext()) {
					PlayerClient pc = iterator.next();
					EntityManager.curManager.deregisterEntity(PlayerID);
					// Calls the EntityManagerInterface registered under id 42 on each remaining
					// client. Non-blocking with no transmitted return value, the call returns at
					// once without waiting for the client.
					final EntityManagerInterface em = ObjectSpace.getRemoteObject(pc.getClientConnection(), 42, EntityManagerInterface.class);
					((RemoteObject) em).setNonBlocking(true); ((RemoteObject) em).setTransmitReturnValue(false);
					em.deregisterEntity(PlayerID);
					System.out.println("done");
				}
			}
		}) {
			@Override
			protected void queue(Runnable event) {
				listenerEvents.add(event);
			}
		});
	}

	private void processHelloServer(helloServer object, Connection connection) {
		// is client connection already established?
		boolean found = false;
		// Set for both new and returning players, so the next send tick carries every entity to
		// the client being welcomed.
		completeUpdate = true;
		Entity Player = null;
		for (PlayerClient pc : clients) {
			if (pc.getClientConnection().getID() == connection.getID()) {
				Player = pc.getClientEntity();
				found = true;
				break;
			}
		}
		if (found == false) {
			// A full server closes the new connection without a welcome; players already in the
			// list can still say hello again.
			if (clients.size() >= maxNumPlayers) {
				connection.close(); // the server is full
				return;
			}
			// create cliententity
			Player = Entity.createNewEntity();
			Player.setOrAddProperty("resourceName",
					"mageWalking");
			System.out.println("new Player with ID:" + Player.getID());
			// ini position
			Random Generator = new Random();
			int randIDTileSet = Generator
					.nextInt(Map.getNumSpawnPoints());
			Player.setPosition(Map
					.getRandPointInSpawnPoint(randIDTileSet));
			// add Hitbox
			Player.setType(EntityList.PLAYER_TYPE);
			// set HitboxShape to Player
			Shape PlayerHitBoxShape = new Rectangle(Player.getPosition().x,
					Player.getPosition().y, 48, 32);
			Player.addComponent(new HitBox(PlayerHitBoxShape,
					HitBox.HitBoxType.PLAYER, 8, 36));
			Player.addComponent(new PlayerDeathComponent());
			Player.setOrAddProperty("health", "1000");
			Player.setOrAddProperty("damage", "0");
			Player.setOrAddProperty("maxhealth", "1000");
			Player.setOrAddProperty("speed", "20");
			Player.setOrAddProperty("playerName", object.getPlayerName());
			Player.setOrAddProperty("playerDeaths", "0");
			// Every new player starts as "the 1st"; the death handler counts on playerDeaths being
			// "0" here.
			Player.setOrAddProperty("name", object.getPlayerName() + " the 1st");
			Player.setOrAddProperty("score", "0");
			// put the new player in to the list
			clients.add(new PlayerClient(Player, connection, object
					.getPlayerName()));
		}
		// respond with welcome Player, let client know Player id and "ever"
		// name.
		welcomeClient wc = new welcomeClient();
		wc.setMapPath(MapPath);
		wc.setPlayerEntity(Player);
		System.out.println("sending welcome Client");
		// The welcome carries the map path and the player's entity, so the client knows which map
		// to load and which entity id is its own.
		connection.sendUDP(wc);
		MessageUpdate mu = new MessageUpdate();
		mu.setOwnerID(-1);
		mu.setMsg("A new Hero has entered! (" + Player.getProperty("name")
				+ ")");
		addUpdate(mu);
	}

	/**
	 * Shows an absorb effect at the clicked point, but only when that tile is marked as water,
	 * earth or fire on the map.
	 */
	public void processMagicAbsorb(MagicAbsorbUpdate mau, Connection connection) {
		Entity e = Entity.createNewEntity();
		e.setPosition(new Vector2f(mau.getTargetX(), mau.getTargetY()));
		LPCAnimation anim = ResourceManager.Animations
				.get("magicAbsorb");
		// Lifetime is one frame's time times the number of frames in a sprite-sheet row, so the
		// entity removes itself after one full play of the animation.
		e.addComponent(new selfdestructComponent(anim.getTimeForOneAnim()
				* anim.getSpriteSheet().getHorizontalCount()));

		EntityUpdate eu = new EntityUpdate();
		// loading Elemental sprite according to what the magicUpdate says!
		int TargetTileX = (int) (mau.getTargetX() / GameMap.CurrentMap
				.getTileWidth());
		int TargetTileY = (int) (mau.getTargetY() / GameMap.CurrentMap
				.getTileHeight());
		// The element picks the sprite row through DIR (water 0, earth 1, fire 2) and the sound to
		// play.
		if ("water".equals(GameMap.CurrentMap.elementalTilePos
				.get(new Vector2f(TargetTileX, TargetTileY)))) {
			e.setDIR((short) 0);
			e.setOrAddProperty("soundResource", "waterBubble");
		} else if ("earth".equals(GameMap.CurrentMap.elementalTilePos.get(
				new Vector2f(TargetTileX, TargetTileY)))) {
			e.setDIR((short) 1);
			e.setOrAddProperty("soundResource", "earthBubble");
		} else if ("fire".equals(GameMap.CurrentMap.elementalTilePos.get(
				new Vector2f(TargetTileX, TargetTileY)))) {
			e.setDIR((short) 2);
			e.setOrAddProperty("soundResource", "fireBubble");
		} else {
			// no known element on this tile
			return;
		}
		EntityManager.curManager.registerNewEntity(e);
		eu.setResourceName("magicAbsorb");
		eu.setEntity(e);
		eu.setSelfdestructTimer(600);
		addUpdate(eu);
	}

	/**
	 * Builds the named spell at the given position and registers it; the caller's player entity id
	 * is stored as ownerID, so the spell is tied to the player who cast it.
	 */
	protected void processMagicAttack(MagicAttackUpdate mau,
			Connection connection) {
		Entity e = MMManager.getInstance().generateMeAMagic(
				mau.getMagicName(), mau.getPosX(), mau.getPosY());
		// Patch owner id
		for (int i = 0; i < clients.size(); i++) {
			if (connection.getID() == clients.get(i).getClientConnection()
					.getID()) {
				e.setOrAddProperty("ownerID",
						"" + clients.get(i).getClientEntity().getID());
			}
		}
		EntityManager.curManager.registerNewEntity(e);
	}

	// main method
	public static void main(String[] args) throws SlickException {
		ServerGameContainer app = new ServerGameContainer(new GameServer());
		// Logic updates run no more often than every 10 ms, so delta is at least 10.
		app.setMinimumLogicUpdateInterval(10);
		app.start();
	}

	@Override
	public void update(GameContainer arg0, int delta) throws SlickException {
		// Listener events are drained before the empty check, so hello messages are handled even
		// while no players are connected.
		while (!listenerEvents.isEmpty())
			listenerEvents.poll().run();
		// With nobody connected, entities are neither updated nor broadcast, and no enemies are
		// spawned.
		if (clients.size() == 0) {
			// do not update
			return;
		}
		Entity e1 = null;
		// On a send tick each entity is compared with a copy taken before its update and broadcast
		// only if it changed, unless completeUpdate forces all of them. With delta = 10 the timer
		// goes 10, 20, 30, so every third update is a send tick.
		if (updateTimer >= sendUpdateInterval) {
			for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
				Entity e = EntityManager.curManager.Entities.get(i);
				e1 = e.copy();
				e.update(null, null, delta);
				if (((completeUpdate) || ((e != null) && !e1.equals(e)))) {
					EntityUpdate eu = new EntityUpdate();
					eu.setEntity(e);
					eu.setResourceName(e.getProperty("resourceName"));
					addUpdate(eu);
				}
			}
			if (UpdatesToAll.size() > 0) {
				List<Object> subList;
				BigUpdate bu = new BigUpdate();
				int u;
				synchronized (UpdatesToAll) {
					// Sends in chunks of at most ten updates. With 23 pending: 0 to 10, 10 to 20,
					// then 20 to 23, and the loop stops at i = 3 because 30 is not below 23. The
					// same BigUpdate object is refilled for each chunk and sent to every client
					// over UDP.
					for (int i = 0; (i * 10) < UpdatesToAll.size(); i++) {
						subList = UpdatesToAll
								.subList(
										(i * 10),
										((i + 1) * 10) > UpdatesToAll.size() ? UpdatesToAll
												.size() : ((i + 1) * 10));
						bu.setUpdates(subList.toArray(new Object[subList
								.size()]));
						for (u = 0; u < clients.size(); u++) {
							server.sendToUDP(clients.get(u)
									.getClientConnection().getID(), bu);
						}
					}
				}

				UpdatesToAll.clear();
			}
			updateTimer = 0;
			// A one in 60 chance that the next send tick is a full update, so clients that lost
			// UDP packets get resynchronised from time to time.
			if (randGenerator.nextInt(60) == 1) {
				completeUpdate = true;
			} else {
				completeUpdate = false;
			}
		} else {
			for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
				Entity e = EntityManager.curManager.Entities.get(i);
				e.update(arg0, null, delta);
			}
		}
		updateTimer += delta;
		// Runs after the entity loops, so entities are removed only after the pass that updates
		// them.
		EntityManager.curManager.finishEntityDeletion();

		// Player entities are updated on every tick, separately from the entity list.
		for (PlayerClient pc : clients) {
			pc.getClientEntity().update(arg0, null, delta);
		}

		// While fewer than 20 enemy hitboxes exist, each update adds one Slime, one Skeleton, one
		// Bat and a random scroll type from 0 to 2.
		if (HitBox.EnemyHitBoxes.size() < 20) {
			generateEnemy("Slime");
			generateEnemy("Skeleton");
			generateEnemy("Bat");
			generateScroll(randGenerator.nextInt(3));
			System.out
					.println("adding new Entities to populate the world! currently: "
							+ EntityManager.curManager.Entities.size());
		}
		// During armageddon, players are checked against the SafePoint on every update, and the
		// rest of this method is skipped by the return.
		if (armageddon) {
			for (int i = 0; i < clients.size(); i++) {
				testSafePoint(i);
			}
			if (armageddonTimer >= armageddonTTL) {
				finishArmageddon();
			} else {
				// About one update in 500 announces the time left; with 40000 ms gone, (100000 −
				// 40000) / 1000 gives 60 seconds.
				if (randGenerator.nextInt(500) == 1) {
					MessageUpdate mu = new MessageUpdate();
					mu.setOwnerID(-1);
					mu.setMsg("You have "
							+ ((armageddonTTL - armageddonTimer) / 1000)
							+ " seconds left to reach the SafePoint");
					addUpdate(mu);
				}
			}
			armageddonTimer += delta;
			return;
		}

	}

	@Override
	public void render(GameContainer arg0, Graphics arg1)
			throws SlickException {

	}

	@Override
	public boolean closeRequested() {
		// Exits the whole process, so the return below is never reached.
		System.exit(1);
		return false;
	}

	@Override
	public String getTitle() {
		return "Server";
	}

	/**
	 * Uses a fresh Random for the spawn choice and places the enemy at a random point in one of
	 * the map's enemy spawn areas.
	 */
	public void generateEnemy(String name) {
		Random generator = new Random();

		Entity enemy = MMManager.getInstance().generateMeAEnemy(name);
		enemy.setPosition(GameMap.CurrentMap
				.getRandPointInEnemySpawn(generator.nextInt(GameMap.CurrentMap
						.getNumEnemySpawns())));
		EntityManager.curManager.registerNewEntity(enemy);
	}

	/**
	 * The scroll index sets both the sprite row (DIR) and the pickup component's scroll type; the
	 * hitbox is one sprite frame in size. It is broadcast at once rather than waiting for the next
	 * send tick.
	 */
	public static void generateScroll(int scroll) {
		Entity e = Entity.createNewEntity();
		SpriteSheetPlus ssp = (SpriteSheetPlus) ResourceManager.Resources
				.get("elementalScroll");
		Shape scrollShape = new Rectangle(0, 0, ssp.getSpriteWidth(),
				ssp.getSpriteHeight());
		e.addComponent(new scrollPickupComponent(scrollShape, 0, 0,
				HitBox.HitBoxType.PLAYER, scroll));
		e.setDIR((short) scroll);
		e.setOrAddProperty("resourceName", "elementalScroll");
		e.setPosition(GameMap.CurrentMap
				.getRandPointInEnemySpawn(randGenerator.nextInt(GameMap.CurrentMap
						.getNumEnemySpawns())));
		EntityManager.curManager.registerNewEntity(e);
		EntityUpdate eu = new EntityUpdate();
		eu.setEntity(e);
		eu.setResourceName("elementalScroll");
		addUpdate(eu);

	}

	/**
	 * Announces each player once: after the "safe" property is set to "1", later checks return
	 * early.
	 */
	private void testSafePoint(int playerindex) {
		if (((clients.get(playerindex).getClientEntity().getProperty("safe")) != null)
				&& ((clients.get(playerindex).getClientEntity()
						.getProperty("safe")).equals("1"))) {
			return;
		}
		if (GameMap.CurrentMap
				.isPointInObject("SafePoint", 0, (int) clients
						.get(playerindex).getClientEntity().getPosition().x, (int) clients.get(playerindex).getClientEntity().getPosition().y)
		) {
			MessageUpdate mu = new MessageUpdate();
			mu.setOwnerID(-1);
			mu.setMsg(clients.get(playerindex).getClientEntity()
					.getProperty("name")
					+ " has reached the SafePoint!");
			addUpdate(mu);

			clients.get(playerindex).getClientEntity()
					.setOrAddProperty("safe", "1");
		}
	}

	/**
	 * Survival is decided by where each player stands when time runs out, not by the "safe" flag,
	 * so leaving the SafePoint again counts as annihilated.
	 */
	private void finishArmageddon() {
		for (int i = 0; i < clients.size(); i++) {
			if (GameMap.CurrentMap.isPointInObject("SafePoint", 0, (int) clients.get(i).getClientEntity().getPosition().x,
					(int) clients.get(i).getClientEntity().getPosition().y))
			{
				MessageUpdate mu = new MessageUpdate();
				mu.setOwnerID(-1);
				mu.setMsg(clients.get(i).getClientEntity()
						.getProperty("name")
						+ " survied the Armageddon!");
				addUpdate(mu);
			} else {
				MessageUpdate mu = new MessageUpdate();
				mu.setOwnerID(-1);
				mu.setMsg(clients.get(i).getClientEntity()
						.getProperty("name")
						+ " hasn't reached the SafePoint and got annihilated");
				addUpdate(mu);
			}
		}
		generateStats();
	}

	private void generateStats() {
		// Each value holds an index into clients, −1 meaning no player has that property yet.
		int mostDeaths = -1, bestScore = -1, mostKills = -1, mostQuestsCompleted = -1;
		Entity clientEnt;
		String Safe = "", dead = "";
		EndGameUpdate egu = new EndGameUpdate();
		for (int i = 0; i < clients.size(); i++) {
			clientEnt = clients.get(i).getClientEntity();
			// find the player with the most deaths, best score, most kills,
			// most quests completed.
			if (clientEnt.getProperty("playerDeaths") != null
					&& mostDeaths == -1) {
				mostDeaths = i;
			} else if (clientEnt.getProperty("playerDeaths") != null
					&& (Integer.parseInt(clientEnt
							.getProperty("playerDeaths")) > Integer
							.parseInt(clients.get(mostDeaths)
									.getClientEntity()
									.getProperty("playerDeaths")))) {
				mostDeaths = i;
			}

			if (clientEnt.getProperty("score") != null && bestScore == -1) {
				bestScore = i;
			} else if (clientEnt.getProperty("score") != null
					&& (Integer.parseInt(clientEnt.getProperty("score")) > Integer
							.parseInt(clients.get(bestScore).getClientEntity()
									.getProperty("score")))) {
				bestScore = i;
			}
			if (clientEnt.getProperty("kills") != null && mostKills == -1) {
				mostKills = i;
			} else if (clientEnt.getProperty("kills") != null
					&& (Integer.parseInt(clientEnt.getProperty("kills")) > Integer
							.parseInt(clients.get(mostKills).getClientEntity()
									.getProperty("kills")))) {
				mostKills = i;
			}
			if (clientEnt.getProperty("questsCompleted") != null
					&& mostQuestsCompleted == -1) {
				mostQuestsCompleted = i;
			} else if (clientEnt.getProperty("questsCompleted") != null
					&& (Integer.parseInt(clientEnt
							.getProperty("questsCompleted")) > Integer
							.parseInt(clients.get(mostQuestsCompleted)
									.getClientEntity()
									.getProperty("questsCompleted")))) {
				mostQuestsCompleted = i;
			}
			// count Players who have reached the SafePoint as alive, other as
			// dead.
			if (GameMap.CurrentMap.isPointInObject("SafePoint", 0, (int) clients.get(i).getClientEntity().getPosition().x,
					(int) clients.get(i).getClientEntity().getPosition().y))
			{
				// Each name is appended with a leading ", ", so the lists read like ", A, B".
				Safe += ", " + clientEnt.getProperty("name");
			} else {
				dead += ", " + clientEnt.getProperty("name");
			}
		}
		// Deaths and score are read without a −1 check, relying on processHelloServer giving every
		// player both properties.
		egu.setMostDeaths(Integer.parseInt(clients.get(mostDeaths)
				.getClientEntity().getProperty("playerDeaths")));
		egu.setMostDeathsPlayerName(clients.get(mostDeaths).getClientEntity()
				.getProperty("name"));
		egu.setBestScore(Integer.parseInt(clients.get(bestScore)
				.getClientEntity().getProperty("score")));
		egu.setBestScorePlayerName(clients.get(bestScore).getClientEntity()
				.getProperty("name"));
		// Kills and completed quests may be set on no player, so those fall back to 0 and
		// "nobody".
		if (mostKills != -1) {
			egu.setMostKills(Integer.parseInt(clients.get(mostKills)
					.getClientEntity().getProperty("kills")));
			egu.setMostKillsPlayerName(clients.get(mostKills).getClientEntity()
					.getProperty("name"));
		} else {
			egu.setMostKills(0);
			egu.setMostKillsPlayerName("nobody");
		}
		if (mostQuestsCompleted != -1) {
			egu.setMostQuests(Integer.parseInt(clients
					.get(mostQuestsCompleted).getClientEntity()
					.getProperty("questsCompleted")));
			egu.setMostQuestsName(clients.get(mostQuestsCompleted)
					.getClientEntity().getProperty("name"));
		} else {
			// set to default values. If nobody gets a completed-quest prop,
			// make it let 0.
			egu.setMostQuests(0);
			egu.setMostQuestsName("nobody");
		}

		egu.setAlive((Safe.equals("") ? "nobody" : Safe));
		egu.setDead((dead.equals("") ? "nobody" : dead));
		// The summary goes over TCP to every connection, then the world is reset for the next
		// round.
		server.sendToAllTCP(egu);
		restart();
	}

	/**
	 * Can be called from any thread; synchronizing on the list matches the lock taken while
	 * update() sends the batches.
	 */
	public static void addUpdate(Object update) {
		synchronized (UpdatesToAll) {
			UpdatesToAll.add(update);
		}
	}

	/**
	 * Resets the armageddon state, installs a new entity manager, drops pending broadcasts and
	 * regenerates the quest world. The clients list is left alone, so connected players carry over
	 * into the new round.
	 */
	public void restart() {
		armageddon = false;
		armageddonTTL = 100000;
		armageddonTimer = 0;
		entityManager = EntityManager.createNewManager();

		UpdatesToAll.clear();

		// re-generate the quest manager state, like in init.
		QuestManager.initTestQuestManager();
		QuestManager.generateNPCs();
		QuestManager.generateExkalibur();
	}

}

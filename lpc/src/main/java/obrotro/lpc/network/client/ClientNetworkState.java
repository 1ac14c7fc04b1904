/*
 * Runs the networked game client as a Slick game state with a TWL overlay. enter() opens a KryoNet
 * client and adds a listener whose events, like the server's remote calls on the shared entity
 * manager, are queued and only run at the start of update() on the game loop's thread. Until a
 * welcomeClient message supplies the player entity and map path, update() keeps resending
 * helloServer and received() drops every other message. After that, received() and
 * processEntityUpdate merge server state into the player and EntityManager.curManager, render()
 * draws map layers around the entities, and update() sends the player every 30 ms. Game-over or
 * disconnect requests pass through changeState, and leave() clears the player, map and entities
 * and stops the client.
 */
package obrotro.lpc.network.client;

import TWLSlick.BasicTWLGameState;
import TWLSlick.RootPane;

import obrotro.lpc.Map.CameraControlComponent;
import obrotro.lpc.Map.GameMap;
import obrotro.lpc.base.EntityManagerInterface;
import obrotro.lpc.base.GameOverState;
import obrotro.lpc.base.MMManager;
import obrotro.lpc.base.MainMenuState;
import obrotro.lpc.base.MyGame;
import obrotro.lpc.base.PropertyListener;
import obrotro.lpc.base.QuestManager;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.components.ComponentList;
import obrotro.lpc.components.HitBox;
import obrotro.lpc.components.InterpolComponent;
import obrotro.lpc.components.LPCSpriteSheetRenderComponent;
import obrotro.lpc.components.MagicComponent;
import obrotro.lpc.components.PingComponent;
import obrotro.lpc.components.PlayerPingComponent;
import obrotro.lpc.components.TextComponent;
import obrotro.lpc.components.healthbarComponent;
import obrotro.lpc.components.selfdestructComponent;
import obrotro.lpc.components.walkingComponent;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.entity.EntityManager;
import obrotro.lpc.network.server.BigUpdate;
import obrotro.lpc.network.server.EndGameUpdate;
import obrotro.lpc.network.server.PropertyChangeUpdate;
import obrotro.lpc.network.server.SoundUpdate;
import obrotro.lpc.network.server.welcomeClient;
import obrotro.lpc.network.shared.EntityUpdate;
import obrotro.lpc.network.shared.MessageUpdate;
import obrotro.lpc.network.shared.PlayerUpdate;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.rmi.ObjectSpace;

import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.ListBox;
import de.matthiasmann.twl.TextWidget;
import de.matthiasmann.twl.model.SimpleChangableListModel;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.gui.TextField;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.tiled.TiledMap;

public class ClientNetworkState extends BasicTWLGameState {

	static EntityManager entityManager = EntityManager.createNewManager();
	static MMManager mmManager = MMManager.createNewManager();
	public static final int ID = 20;
	/**
	 * Static, so one player is shared by every instance of this state; null until the first
	 * welcomeClient and again after leave(), and update() returns early while it is null.
	 */
	static Entity Player;
	static TiledMap background;
	/**
	 * Static FIFO of messages for the server; on each network tick update() sends every queued
	 * entry over TCP in insertion order and empties the list.
	 */
	static ArrayList<Object> NetworkMessagesToSend = new ArrayList<Object>();

	public String DebugText = new String();
	public InetAddress serveraddress;
	/**
	 * Null until a welcome arrives; received() drops all other messages while it is null, and
	 * update() builds the map once it is set and Map is still null.
	 */
	public String MapToLoad = null;
	GameMap Map = null;
	/**
	 * Times are in milliseconds from delta: the player goes out over UDP about every 30 ms, and
	 * helloServer is resent whenever reconnectTimer exceeds 1000 while no player exists.
	 */
	int networkUpdateTimer = 0;
	int networkUpdateIntervall = 30;
	int reconnectIntervall = 1000;
	/**
	 * Starting at 200 rather than 0 makes the first hello go out after just over 800 ms of frames
	 * instead of just over 1000.
	 */
	int reconnectTimer = 200;
	/**
	 * Serves the server's remote calls on the entity manager; its executor queues them in
	 * listenerEvents rather than running them on the network thread.
	 */
	ObjectSpace objSpace = new ObjectSpace();
	/**
	 * Thread-safe because the network thread adds to it while update() polls it on the game loop's
	 * thread.
	 */
	private final ConcurrentLinkedQueue<Runnable> listenerEvents = new ConcurrentLinkedQueue<Runnable>();
	Font font;
	TextField lastWords;
	private StateBasedGame game = null;
	/**
	 * -1 means no pending switch; the listener stores a target state ID here and update() enters
	 * it at the end of the frame, so the switch happens on the game loop's thread.
	 */
	int changeState = -1;
	private Label QuestLabel;

	private EditField DeathEF;
	private TextWidget DeathText;
	private ListBox<String> scoreList;
	private SimpleChangableListModel<String> scoreModel;

	private ListBox<String> testBox;

	private SimpleChangableListModel<String> listmodel;

	public ArrayList<ListBox<String>> guiBoxes;

	private ListBox<String> statWindow;

	/**
	 * Builds every HUD widget once per root pane; layoutRootPane positions them and the listeners
	 * in enter() write into their models.
	 */
	@Override
	protected RootPane createRootPane() {
		RootPane rp = super.createRootPane();
		System.out.println("set theme... " + rp.getTheme());
		rp.setTheme("myTheme");

		guiBoxes = new ArrayList<ListBox<String>>();

		// quest label
		QuestLabel = new Label("this is mofo Quest!");
		QuestLabel.setTheme("TextField");
		rp.add(QuestLabel);

		// player score List
		scoreModel = new SimpleChangableListModel<String>();
		scoreList = new ListBox<String>(scoreModel);
		scoreList.setTheme("TextField");
		rp.add(scoreList);

		// statWindow (Fire, Water, Earth, kills)
		statWindow = new ListBox<String>(new SimpleChangableListModel<String>());
		// The four rows are added in a fixed order, and the property listeners in enter()
		// overwrite rows 0 to 3 by index, so reordering these lines changes which row each stat
		// lands in.
		statWindow.setTheme("TextField");
		((SimpleChangableListModel<String>) statWindow.getModel()).addElement("Fire Level: 0"); //4 lines
		((SimpleChangableListModel<String>) statWindow.getModel()).addElement("Water Level: 0");
		((SimpleChangableListModel<String>) statWindow.getModel()).addElement("Earth Level: 0");
		((SimpleChangableListModel<String>) statWindow.getModel()).addElement("kills : 0");
		rp.add(statWindow);

		// typing in death message
		DeathEF = new EditField();
		DeathEF.setTheme("TextField");
		DeathText = new TextWidget();
		// DeathText is added as a child of the edit field rather than to the root pane.
		DeathEF.add(DeathText);

		rp.add(DeathEF);

		// test List Box for Messages
		listmodel = new SimpleChangableListModel<String>();
		testBox = new ListBox<String>(listmodel);
		testBox.setTheme("TextField");
		rp.add(testBox);

		return rp;
	}

	/**
	 * Places the widgets in screen pixels; the message box sits 10 px above the bottom edge, so
	 * with a screen height of 600 and its fixed height of 100 it starts at y = 490.
	 */
	@Override
	protected void layoutRootPane() {
		scoreList.setPosition(10, 50);
		scoreList.adjustSize();

		QuestLabel.setPosition(10, 150);
		QuestLabel.adjustSize();

		DeathEF.setSize(200, 50);
		DeathEF.setPosition(MyGame.getWIDTH() / 2, 300);
		DeathEF.setVisible(false); // overwritten in update()

		testBox.setSize(400, 100);
		testBox.setPosition(10, MyGame.getHEIGHT() - testBox.getHeight() - 10);
		
		statWindow.setPosition(800, 10);
		statWindow.adjustSize();
	}

	/**
	 * Resets per-game state, connects, then registers the message classes and the listener;
	 * nothing here waits for the server, since the handshake is driven from update().
	 */
	@Override
	public void enter(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		super.enter(container, stateBasedGame);
		// Drains no events from a previous game: the queue is cleared so stale events from the old
		// client never run against this one.
		changeState = -1; // the last game's client may have asked for the main menu when it closed
		listenerEvents.clear();
		QuestManager.initTestQuestManager();

		MyGame.setClient(new Client());
		MyGame.getClient().start();
		serveraddress = MyGame.address;

		try {
			// Waits up to 5000 ms for the connection; TCP uses port 54555 and UDP 54777, and on
			// failure the game is told to return to the main menu.
			MyGame.getClient().connect(5000, serveraddress.getHostAddress(), 54555, 54777);
		} catch (IOException e) {
			e.printStackTrace();
			game.enterState(MainMenuState.ID);
		}

		Kryo kryo = MyGame.getClient().getKryo();

		// Kryo numbers registered classes in registration order, so this list and its order must
		// match the server's for messages to decode correctly.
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

		// Discards key presses recorded before entering, so keys pressed in the previous state are
		// not read as input here.
		container.getInput().clearKeyPressedRecord();

		// Exposes the current entity manager to the server's remote calls under object ID 42.
		objSpace.register(42, EntityManager.curManager);
		objSpace.setExecutor(listenerEvents::add);
		System.out.println("sending hello Server");

		// the listener's events and the server's remote calls run in update(), on the game loop's thread
		MyGame.getClient().addListener(new Listener.QueuedListener(new Listener() {
			// Dispatches on the message's runtime type; only the welcome branch runs before
			// MapToLoad is set.
			@Override
			public void received(Connection connection, Object object) {
				if (object instanceof welcomeClient) {
					// A welcome may come back for each resent hello, so every welcome after the
					// first is ignored.
					if (Player != null) {
						System.out.println("WARNING: ignoring welcome Clients, because i already have a Player");
						return;
					}
					// The connection joins the object space only on the accepted welcome, so
					// remote calls on the entity manager are served from then on.
					objSpace.addConnection(connection);
					welcomeClient wc = (welcomeClient) object;
					System.out.println("got welcome Client, my Id is " + wc.getPlayerEntity().getID());
					MapToLoad = wc.getMapPath();

					System.out.println("maptoload:" + MapToLoad + " " + wc.getPlayerEntity().getID());
					Player = wc.getPlayerEntity();

					SpriteSheet PlayerImage = (SpriteSheet) ResourceManager.Resources.get("mageWalking");

					Player.addComponent(new LPCSpriteSheetRenderComponent("mageWalking"));
					Player.addComponent(new PlayerPingComponent());
					// The player's size comes from the first frame of the mageWalking sheet, and
					// the walking hit box is that size shrunk by 36 px in width and 43 px in
					// height, anchored at the player's position.
					Player.width = PlayerImage.getSprite(0, 0).getWidth();
					Player.height = PlayerImage.getSprite(0, 0).getHeight();
					Player.addComponent(new CameraControlComponent(400));
					Player.addComponent(new walkingComponent(new Rectangle(Player.getPosition().x, Player.getPosition().y, Player.width - 36, Player.height - 43), 18, 40));

					Player.addComponent(new MagicComponent(ComponentList.MAGIC_COMPONENT, Input.KEY_SPACE));

					// add Listeners
					Player.addPropertyListener(new PropertyListener("firelvl") {

						@Override
						public void onPropertyChange(String value) {
							((SimpleChangableListModel<String>) statWindow.getModel()).setElement(0, "Fire Level :" + value);
						}
					});
					
					Player.addPropertyListener(new PropertyListener("waterlvl") {

						@Override
						public void onPropertyChange(String value) {
							((SimpleChangableListModel<String>) statWindow.getModel()).setElement(1, "Water Level :" + value);
						}
					});
					
					Player.addPropertyListener(new PropertyListener("earthlvl") {

						@Override
						public void onPropertyChange(String value) {
							((SimpleChangableListModel<String>) statWindow.getModel()).setElement(2, "Earth Level :" + value);
						}
					});
					
					Player.addPropertyListener(new PropertyListener("kills") {

						@Override
						public void onPropertyChange(String value) {
							((SimpleChangableListModel<String>) statWindow.getModel()).setElement(3, "Kills :" + value);
						}
					});

					// Centers the camera on the player: with x = 1000 and a screen width of 800
					// the camera's left edge becomes 600.
					MyGame.setCameraPosX(Player.getPosition().x - MyGame.getWIDTH() / 2);
					MyGame.setCameraPosY(Player.getPosition().y - MyGame.getHEIGHT() / 2);

				} // end if instanceof welcomeClient wc
				// Until a welcome has set MapToLoad, every message except welcomeClient is
				// dropped, so later branches reach Player only after it was assigned.
				if (MapToLoad == null) {
					return;
				}
				if (object instanceof EntityUpdate) {
					processEntityUpdate((EntityUpdate) object, connection);
				} else if (object instanceof BigUpdate) {
					BigUpdate bu = (BigUpdate) object;
					for (int i = 0; i < bu.getUpdates().length; i++) {
						// Sub-updates pass through this same method, so a BigUpdate nested inside
						// another is unpacked recursively.
						received(connection, bu.getUpdates()[i]); // process all
																	// subupdates
																	// like a
																	// single
																	// update
					}
				} else if (object instanceof MessageUpdate) {
					MessageUpdate mu = (MessageUpdate) object;
					// An owner ID of -1 marks a chat line for the message box; any other ID shows
					// the text above that entity, and a ping flag also adds a ping effect lasting
					// the given duration.
					if (mu.getOwnerID() != -1) {
						// The player is checked first because it is not looked up in the entity
						// manager's list; the method returns right after.
						if (mu.getOwnerID() == Player.getID()) {
							Player.addComponent(new TextComponent(mu.getMsg(), 1, false, 0));
							if (mu.isPing())
								Player.addComponent(new PingComponent(mu.getDuration(), 0, false));
							return;
						}
						for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
							if (EntityManager.curManager.Entities.get(i).getID() == mu.getOwnerID()) {
								EntityManager.curManager.Entities.get(i).addComponent(
										new TextComponent(mu.getMsg(), 2, false, 0));
								if (mu.isPing())
									EntityManager.curManager.Entities.get(i).addComponent(
											new PingComponent(mu.getDuration(), 0, false));
							}
						}
						return;
					}
					listmodel.addElement(mu.getMsg());
					// Selects the newest entry so the latest line is the highlighted one.
					testBox.setSelected(listmodel.getNumEntries() - 1);
				} else if (object instanceof PropertyChangeUpdate) {
					PropertyChangeUpdate pcu = (PropertyChangeUpdate) object;
					if (pcu.getEntityID() == Player.getID()) {
						// Property names and values are parallel arrays, matched by index.
						for (int i = 0; i < pcu.getPropertyName().length; i++) {
							System.out.println("server said i should change " + pcu.getPropertyName()[i] + " to "
									+ pcu.getPropertyValue()[i]);
							Player.setOrAddProperty(pcu.getPropertyName()[i], pcu.getPropertyValue()[i]);
						}
						return;
					}
					for (int i = 0; i < EntityManager.curManager.getEntites().size(); i++) {
						if (EntityManager.curManager.getEntites().get(i).getID() == pcu.getEntityID()) {
							for (int u = 0; u < pcu.getPropertyName().length; u++) {
								Entity ent = EntityManager.curManager.getEntites().get(i);
								if (pcu.getPropertyName()[u].equals("selfdestruct")
										&& ent.getProperty("selfdestruct") == null) {
									ent.addComponent(
											new selfdestructComponent(Integer.parseInt(pcu.getPropertyValue()[u])));
								} else if (pcu.getPropertyName()[u].equals("soundResource"))

								{
									// The sound plays at the entity's position relative to the
									// camera, in screen coordinates.
									ResourceManager.Sounds.get(pcu.getPropertyValue()[u]).playAt(ent.getPosition().x
											- MyGame.getCameraPosX(),
											ent.getPosition().y - MyGame.getCameraPosY(), 1f);
								}
								ent.setOrAddProperty(pcu.getPropertyName()[u], pcu.getPropertyValue()[u]);

							}
						}
					}
				} else if (object instanceof SoundUpdate) {
					SoundUpdate su = (SoundUpdate) object;
					// Background music wins over the repeat flag; a sound that is neither is
					// played once.
					if (su.isBackgroundMusic()) {
						ResourceManager.setBackgroundMusic(su.getSoundName());
					} else if (su.isRepeat()) {
						ResourceManager.loopSound(su.getSoundName());
					} else {
						ResourceManager.playSound(su.getSoundName());
					}
				} else if (object instanceof EndGameUpdate) {
					System.out.println("ENDING GAME");
					EndGameUpdate egu = (EndGameUpdate) object;
					// Copies the end-of-game statistics into MyGame.props as strings, numbers
					// turned into text with + "", along with the player's own kills, deaths, score
					// and quests.
					MyGame.props.put("mostDeathsName", egu.getMostDeathsPlayerName());
					MyGame.props.put("mostDeaths", egu.getMostDeaths() + "");

					MyGame.props.put("bestScoreName", egu.getBestScorePlayerName());
					MyGame.props.put("bestScore", egu.getBestScore() + "");

					MyGame.props.put("mostKillsName", egu.getMostKillsPlayerName());
					MyGame.props.put("mostKills", egu.getMostKills() + "");

					MyGame.props.put("mostQuestsCompletedName", egu.getMostQuestsName());
					MyGame.props.put("mostQuestsCompleted", egu.getMostQuests() + "");

					MyGame.props.put("myKills", Player.getProperty("kills"));
					MyGame.props.put("myDeaths", Player.getProperty("playerDeaths"));
					MyGame.props.put("myScore", Player.getProperty("score"));
					MyGame.props.put("myQuestsCompleted", Player.getProperty("questsCompleted"));

					MyGame.props.put("alivePlayers", egu.getAlive());
					MyGame.props.put("deadPlayers", egu.getDead());

					// The switch to the game-over screen waits until update() reads changeState.
					changeState = GameOverState.ID;
				}

			}

			@Override
			public void disconnected(Connection connection) {
				System.out.println("got disconnected");
				// Routed through changeState so the menu is entered from update() rather than from
				// the listener.
				changeState = MainMenuState.ID;
			}
		}) {
			@Override
			protected void queue(Runnable event) {
				listenerEvents.add(event);
			}
		});

	}

	/**
	 * Matches the incoming entity by ID against the player and every managed entity and copies
	 * values and properties into each match. When none matches, the incoming object itself becomes
	 * a new local entity, with components chosen from its properties.
	 */
	protected void processEntityUpdate(EntityUpdate eu, Connection connection) {
		Entity entity = eu.getEntity();
		boolean found = false;
		// An update for the player also recenters the camera on the new position, the same way the
		// welcome does.
		if (Player.getID() == entity.getID()) {
			System.out.println("GOT ENTITY UPDATE WITH MY ID!!!!!");
			Player.copyValues(eu.getEntity());
			Player.copyProperties(eu.getEntity());
			MyGame.setCameraPosX(Player.getPosition().x - MyGame.getWIDTH() / 2);
			MyGame.setCameraPosY(Player.getPosition().y - MyGame.getHEIGHT() / 2);
			found = true;
		}
		// The loop does not stop at the first hit, so every entity sharing the ID is updated.
		for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
			Entity e = EntityManager.curManager.Entities.get(i);
			if (e.getID() == entity.getID()) {
				e.copyValues(eu.getEntity());
				e.copyProperties(eu.getEntity());
				found = true;
			}
		}
		if (!found) {
			// A timer of 0 means the new entity gets no selfdestruct component.
			if (eu.getSelfdestructTimer() != 0) {
				entity.addComponent(new selfdestructComponent(eu.getSelfdestructTimer()));
			}
			String resourceName;
			// The update's own resource name takes precedence; the entity's resourceName property
			// is the fallback.
			if (eu.getResourceName() != null) {
				resourceName = eu.getResourceName();
			} else {
				resourceName = eu.getEntity().getProperty("resourceName");
			}
			entity.addComponent(new LPCSpriteSheetRenderComponent(resourceName));
			// A speed of "120" adds interpolation at speed 120, while a missing speed or "0"
			// leaves the entity without it.
			if ((entity.getProperty("speed") != null && !entity.getProperty("speed").equals("0"))) {
				entity.addComponent(new InterpolComponent(Integer.parseInt(entity.getProperty("speed"))));
			}
			if (entity.getProperty("health") != null) {
				entity.addComponent(new healthbarComponent());
			}
			if (entity.getProperty("text") != null) {
				entity.addComponent(new TextComponent(entity.getProperty("text"), 10, true, 0));
			}
			if (entity.getProperty("soundResource") != null) {
				ResourceManager.Sounds.get(entity.getProperty("soundResource")).playAt(
						entity.getPosition().x - MyGame.getCameraPosX(),
						entity.getPosition().y - MyGame.getCameraPosY(), 0f);
			}
			EntityManager.curManager.registerNewEntity(entity);

			System.out.println("added new Entity to EntityManager " + entity.getID());
		}

	}

	/**
	 * Draws map layers up to getLayerBelowPlayer(), then the player and entities, then the
	 * remaining layers on top so they cover the sprites.
	 */
	@Override
	public void render(GameContainer container, StateBasedGame stateBasedGame, Graphics g) throws SlickException {
		if (Map != null) {
			// The camera position modulo the tile size is the pixel offset into the first tile;
			// with camera x = 100 and 32 px tiles, offsetX is 4 and the draw starts at tile column
			// 2, x = -36, so pixel 100 lands on screen x 0.
			int offsetX = (int) MyGame.getCameraPosX() % Map.getTileWidth();
			int offsetY = (int) (MyGame.getCameraPosY() % Map.getTileHeight());

			for (int i = 0; i <= Map.getLayerBelowPlayer(); i++) {
				// Drawing starts one tile left of and above the camera and covers 3 extra tiles on
				// each axis, so partial tiles at every screen edge are filled.
				Map.render(-offsetX - Map.getTileWidth(), -offsetY - Map.getTileHeight(),
						(int) (MyGame.getCameraPosX() / Map.getTileWidth()) - 1,
						(int) (MyGame.getCameraPosY() / Map.getTileHeight()) - 1, MyGame.getWIDTH() / Map.getTileWidth()
								+ 3, MyGame.getHEIGHT() / Map.getTileHeight() + 3, i, false);
			}
		}
		if (Player != null) {
			Player.render(container, stateBasedGame, g);
			// The death prompt is drawn 50 px above the edit field that update() reveals while the
			// death property is "1".
			if (Player.getProperty("death") != null && Player.getProperty("death").equals("1")) {
				font.drawString(DeathEF.getX(), DeathEF.getY() - 50, "any last Words?");

				font.drawString(MyGame.getWIDTH() / 2, MyGame.getHEIGHT() / 2, " You are Dead!", Color.red);
			}
		}

		for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
			Entity e = EntityManager.curManager.Entities.get(i);
			e.render(container, stateBasedGame, g);
		}
		if (Map != null) {
			int offsetX = (int) MyGame.getCameraPosX() % Map.getTileWidth();
			int offsetY = (int) (MyGame.getCameraPosY() % Map.getTileHeight());

			for (int i = (Map.getLayerBelowPlayer() + 1); i < Map.getLayerCount(); i++) {
				Map.render(-offsetX - Map.getTileWidth(), -offsetY - Map.getTileHeight(),
						(int) (MyGame.getCameraPosX() / Map.getTileWidth()) - 1,
						(int) (MyGame.getCameraPosY() / Map.getTileHeight()) - 1, MyGame.getWIDTH() / Map.getTileWidth()
								+ 3, MyGame.getHEIGHT() / Map.getTileHeight() + 3, i, false);
			}
		}

	}

	/**
	 * Runs queued network events first, so any player, map or state change they make is seen in
	 * this same frame.
	 */
	@Override
	public void update(GameContainer container, StateBasedGame stateBasedGame, int delta) throws SlickException {
		while (!listenerEvents.isEmpty())
			listenerEvents.poll().run();
		if (Map == null && MapToLoad != null)
			initNewMap();
		if (Player == null) {
			// Before a welcome has assigned the player, each frame only advances the hello resend
			// timer and returns, skipping entity updates and sending.
			if (reconnectTimer > reconnectIntervall) {
				helloServer hs = new helloServer();
				hs.setPlayerName(MyGame.PlayerName);
				MyGame.getClient().sendTCP(hs);
				reconnectTimer = 0;
			} else
				reconnectTimer += delta;
			return;
		}
		if (Player != null) {
			Player.update(container, stateBasedGame, delta);
			// input death Message
			if (Player.getProperty("death") != null && Player.getProperty("death").equals("1")
					&& container.getInput().isKeyPressed(Input.KEY_ENTER)) {
				DeathMessageUpdate dmu = new DeathMessageUpdate();
				dmu.setText(DeathEF.getText());
				MyGame.getClient().sendTCP(dmu);
				DeathEF.setText("");
				DeathEF.setVisible(false);
				System.out.println("hiding Death EditField");
				Player.setOrAddProperty("death", "0");
			} else if (Player.getProperty("death") != null && Player.getProperty("death").equals("1")) {
				DeathEF.setVisible(true);
			}
			// quest
			if (Player.getProperty("currentQuest") != null && !Player.getProperty("currentQuest").equals("")) {
				QuestLabel.setVisible(true);
				// currentQuest holds a quest number, parsed as an int and passed to QuestManager
				// for the label text.
				QuestLabel.setText(QuestManager.getShortText(Integer.parseInt(Player.getProperty("currentQuest"))));
			} else
				QuestLabel.setVisible(false);

		}
		for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
			Entity e = EntityManager.curManager.Entities.get(i);
			e.update(container, stateBasedGame, delta);
		}
		// Runs after every entity has been updated, outside the loop over Entities.
		EntityManager.curManager.finishEntityDeletion();

		// The check precedes the increment below, and subtracting the interval keeps the leftover,
		// so with 16 ms frames the timer goes 0, 16, 32, send, 2, 18, 34, send, averaging one send
		// per 30 ms.
		if (networkUpdateTimer >= networkUpdateIntervall) {
			PlayerUpdate pU = new PlayerUpdate();
			pU.setPlayerEntity(Player);
			MyGame.getClient().sendUDP(pU);

			networkUpdateTimer -= networkUpdateIntervall;

			while (NetworkMessagesToSend.size() > 0) {
				MyGame.getClient().sendTCP(NetworkMessagesToSend.get(0));
				NetworkMessagesToSend.remove(0);
			}

			// The score list is rebuilt on each network tick: the player first, then every entity
			// that has a score property.
			scoreModel.clear();
			scoreModel.addElement(Player.getProperty("name") + ": " + Player.getProperty("score"));
			for (int i = 0; i < EntityManager.curManager.Entities.size(); i++) {
				Entity e = EntityManager.curManager.Entities.get(i);
				if (e.getProperty("score") != null)
					scoreModel.addElement(e.getProperty("name") + ": " + e.getProperty("score"));
			}
		}
		networkUpdateTimer += delta;
		// Cleared each frame so isKeyPressed only reports presses made since the previous update.
		container.getInput().clearKeyPressedRecord();
		if (changeState != -1) {
			// Reset to -1 after use so the request is acted on once.
			game.enterState(changeState);
			changeState = -1;
		}

		// Losing the connection after the welcome sends the game back to the main menu.
		if (Player != null && !MyGame.getClient().isConnected()) {
			game.enterState(MainMenuState.ID);
		}

	}

	/**
	 * Shares the new map and its collision layer through HitBox's static fields, so collision
	 * checks use this map.
	 */
	private void initNewMap() throws SlickException {
		System.out.println("mtl: " + MapToLoad);
		Map = new GameMap(MapToLoad);
		HitBox.map = Map;
		HitBox.collisionLayerId = Map.getCollisionLayerId();
	}

	public void showDeathGUI(GameContainer gc) throws SlickException {
	}

	@Override
	public int getID() {
		return ID;
	}

	/**
	 * Keeps the game reference used by enter() and update() to switch states.
	 */
	@Override
	public void init(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		font = new AngelCodeFont("data/SlickFont.fnt", "data/SlickFont_00.tga");
		game = stateBasedGame;
	}

	/**
	 * Clears the player, map path, map and all entities and stops the client, so the next enter()
	 * starts over with a fresh handshake; setting rootPane to null drops the widgets built in
	 * createRootPane.
	 */
	@Override
	public void leave(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		if (Player != null)
			Player.cleanup();
		Player = null;
		MapToLoad = null;
		Map = null;
		for(int i=0;i<EntityManager.curManager.Entities.size(); i++)
		{
			EntityManager.curManager.Entities.get(i).cleanup();
		}
		EntityManager.curManager.Entities.clear();
		MyGame.getClient().stop();
		
		rootPane = null;
	}

}

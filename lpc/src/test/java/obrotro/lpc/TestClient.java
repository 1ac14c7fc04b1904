/*
 * A loopback Kryonet client that tests use as an extra player. The constructor registers the
 * message classes, connects, and exports an RMI object so the server can call back into it. Every
 * incoming object goes through received, which flattens BigUpdate batches and picks the player
 * entity out of welcomeClient. find, hasMessage and hasChange then search the recorded list. hello
 * must be sent and its welcome must arrive before moveTo, because moveTo reads player.
 */
package obrotro.lpc;

import obrotro.lpc.base.EntityManagerInterface;
import obrotro.lpc.entity.Entity;
import obrotro.lpc.network.client.DeathMessageUpdate;
import obrotro.lpc.network.client.MagicAbsorbUpdate;
import obrotro.lpc.network.client.MagicAttackUpdate;
import obrotro.lpc.network.client.helloServer;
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
import com.esotericsoftware.kryonet.EndPoint;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.rmi.ObjectSpace;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * A player's side of the wire for tests: registers the game's messages in the order
 * both programs do, answers the server's remote deregisterEntity, and keeps what arrives
 * (the parts of a BigUpdate one by one).
 */
public class TestClient extends Listener {

	/**
	 * These are the ports that the in-process server in ClientScreensTest binds and that
	 * ClientTest polls while waiting for the game server.
	 */
	public static final int TCP = 54555, UDP = 54777;

	public final Client client = new Client();
	/**
	 * Kryonet's update thread writes these lists while the test thread reads them, so they are
	 * copy-on-write: iteration walks a snapshot and needs no lock.
	 */
	public final List<Object> received = new CopyOnWriteArrayList<Object>();
	public final List<Integer> deregistered = new CopyOnWriteArrayList<Integer>();
	/**
	 * Stays null until a welcomeClient has been received.
	 */
	public Entity player;

	/** a GL context for the textures that ResourceManager loads */
	public static void openDisplay() throws Exception {
		// Once a display exists, later calls do nothing, so several test classes can share one
		// display in the same JVM.
		if (!Display.isCreated()) {
			Display.setDisplayMode(new DisplayMode(64, 64));
			Display.create();
		}
	}

	/** the order of ClientNetworkState.enter and GameServer.init */
	public static void register(EndPoint endPoint) {
		Kryo kryo = endPoint.getKryo();
		// Kryo gives class IDs in the order of the register calls, so both ends must run this same
		// sequence or objects decode as the wrong type.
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
	}

	public TestClient() throws Exception {
		register(client);
		client.addListener(this);
		client.start();
		// Waits at most 5000 ms for the connection; Kryonet throws an IOException if it fails.
		client.connect(5000, "127.0.0.1", TCP, UDP);
		// Exports a handler as RMI object 42. Remote deregisterEntity calls append the id to
		// deregistered, and registerNewEntity calls are ignored.
		new ObjectSpace(client).register(42, new EntityManagerInterface() {
			public void registerNewEntity(Entity e) {
			}

			public void deregisterEntity(int id) {
				deregistered.add(id);
			}
		});
	}

	@Override
	public void received(Connection connection, Object object) {
		// Each part goes back through received, so nested BigUpdates are flattened as well and no
		// BigUpdate is itself ever stored.
		if (object instanceof BigUpdate) {
			for (Object part : ((BigUpdate) object).getUpdates()) {
				received(connection, part);
			}
		} else {
			// A welcomeClient is both recorded and used to set player.
			if (object instanceof welcomeClient) {
				player = ((welcomeClient) object).getPlayerEntity();
			}
			received.add(object);
		}
	}

	public void hello(String name) {
		helloServer hs = new helloServer();
		hs.setPlayerName(name);
		client.sendTCP(hs);
	}

	/** moves this player as the client does, with a PlayerUpdate */
	public void moveTo(float x, float y) {
		player.setPosition(new org.newdawn.slick.geom.Vector2f(x, y));
		PlayerUpdate pu = new PlayerUpdate();
		pu.setPlayerEntity(player);
		client.sendUDP(pu);
	}

	/**
	 * Returns the earliest recorded object of that type that passes the test, or null. It walks a
	 * snapshot, so objects that arrive during the scan show up on the next call.
	 */
	public <T> T find(Class<T> type, Predicate<T> test) {
		for (Object o : received) {
			if (type.isInstance(o) && test.test(type.cast(o))) {
				return type.cast(o);
			}
		}
		return null;
	}

	public boolean hasMessage(String text) {
		// Calling equals on text means a MessageUpdate with a null message is simply skipped.
		return find(MessageUpdate.class, mu -> text.equals(mu.getMsg())) != null;
	}

	/** the property changes for an entity, as name=value pairs */
	public boolean hasChange(int entityID, String name, String value) {
		// Names and values are paired by index. String.valueOf turns a null value into "null", so
		// passing "null" as value matches an unset property.
		return find(PropertyChangeUpdate.class, pcu -> {
			if (pcu.getEntityID() != entityID) {
				return false;
			}
			for (int i = 0; i < pcu.getPropertyName().length; i++) {
				if (pcu.getPropertyName()[i].equals(name) && String.valueOf(pcu.getPropertyValue()[i]).equals(value)) {
					return true;
				}
			}
			return false;
		}) != null;
	}
}

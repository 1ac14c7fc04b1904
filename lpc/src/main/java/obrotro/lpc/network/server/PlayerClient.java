/*
 * Ties a player's entity to its KryoNet connection and name in one record. The constructor stores
 * all three references as given, and each one can be replaced later through its setter. Only
 * references are assigned, so the entity held here is the same object the caller passed in.
 */
package obrotro.lpc.network.server;

import obrotro.lpc.entity.Entity;

import com.esotericsoftware.kryonet.Connection;

public class PlayerClient {
	private Entity clientEntity;
	private Connection clientConnection;
	private String playerName;

	public PlayerClient(Entity clientEntity, Connection clientConnection, String playerName) {
		this.clientConnection = clientConnection;
		this.clientEntity = clientEntity;
		this.playerName = playerName;

	}

	public Entity getClientEntity() {
		return this.clientEntity;
	}

	public void setClientEntity(Entity clientEntity) {
		this.clientEntity = clientEntity;
	}

	public Connection getClientConnection() {
		return this.clientConnection;
	}

	public void setClientConnection(Connection clientConnection) {
		this.clientConnection = clientConnection;
	}

	public String getPlayerName() {
		return this.playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

}

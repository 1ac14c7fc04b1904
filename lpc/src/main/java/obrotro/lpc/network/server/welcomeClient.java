/*
 * Bundles a player entity, an array of entities and a map path into one object. The one-argument
 * constructor sets only the player entity, so the array and the map path stay null until they are
 * set.
 */
package obrotro.lpc.network.server;

import obrotro.lpc.entity.Entity;

public class welcomeClient {
	private Entity playerEntity;
	private Entity[] entities;
	private String mapPath;
	public welcomeClient(Entity playerEntity) {
		setPlayerEntity(playerEntity);
	}
	
	public welcomeClient() {
	}

	public Entity getPlayerEntity() {
		return playerEntity;
	}

	public void setPlayerEntity(Entity playerEntity) {
		this.playerEntity = playerEntity;
	}

	/**
	 * The getter is spelled getentities in lowercase, while its setter is setEntities.
	 */
	public Entity[] getentities() {
		return entities;
	}

	public void setEntities(Entity[] entities) {
		this.entities = entities;
	}

	public String getMapPath() {
		return mapPath;
	}

	public void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}


}

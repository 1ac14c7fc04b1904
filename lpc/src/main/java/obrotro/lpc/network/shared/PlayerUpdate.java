package obrotro.lpc.network.shared;

import obrotro.lpc.entity.Entity;

public class PlayerUpdate {
	/**
	 * Package-private, and null until setPlayerEntity is called.
	 */
	Entity PlayerEntity = null;

	/**
	 * @return the playerEntity
	 */
	public Entity getPlayerEntity() {
		return PlayerEntity;
	}

	/**
	 * @param playerEntity the playerEntity to set
	 */
	public void setPlayerEntity(Entity playerEntity) {
		PlayerEntity = playerEntity;
	}

}

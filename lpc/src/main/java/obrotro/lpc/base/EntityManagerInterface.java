/*
 * Contract for registering entities and deregistering them by id.
 */
package obrotro.lpc.base;

import obrotro.lpc.entity.Entity;

public interface EntityManagerInterface {

	public void registerNewEntity(Entity e);

	public void deregisterEntity(int Entityid);

}

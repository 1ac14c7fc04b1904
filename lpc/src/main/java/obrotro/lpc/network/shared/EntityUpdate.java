package obrotro.lpc.network.shared;

import obrotro.lpc.entity.Entity;
import obrotro.lpc.network.server.PropertyChangeUpdate;

public class EntityUpdate {
	/**
	 * Stays null until setEntity is called, so readers must check it before use.
	 */
	private Entity entity = null;
	private String ResourceName;
	/**
	 * Defaults to 0 when never set.
	 */
	private int SelfdestructTimer;
	/**
	 * Null unless a property change has been attached to this update.
	 */
	private PropertyChangeUpdate propertyChange;
	
	/**
	 * @return the entity
	 */
	public Entity getEntity() {
		return entity;
	}
	/**
	 * @param entity the entity to set
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	/**
	 * @return the resourceName
	 */
	public String getResourceName() {
		return ResourceName;
	}
	/**
	 * @param resourceName the resourceName to set
	 */
	public void setResourceName(String resourceName) {
		ResourceName = resourceName;
	}
	/**
	 * @return the selfdestructTimer
	 */
	public int getSelfdestructTimer() {
		return SelfdestructTimer;
	}
	/**
	 * @param selfdestructTimer the selfdestructTimer to set
	 */
	public void setSelfdestructTimer(int selfdestructTimer) {
		SelfdestructTimer = selfdestructTimer;
	}
	/**
	 * @return the propertyChange
	 */
	public PropertyChangeUpdate getPropertyChange() {
		return propertyChange;
	}
	/**
	 * @param propertyChange the propertyChange to set
	 */
	public void setPropertyChange(PropertyChangeUpdate propertyChange) {
		this.propertyChange = propertyChange;
	}
	
}

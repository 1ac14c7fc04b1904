/*
 * Abstract callback tied to one named entity property and an owning Entity; subclasses react to
 * each new value, which is passed as a string.
 */
package obrotro.lpc.base;

import obrotro.lpc.entity.Entity;

public abstract class PropertyListener {
	private String property;
	private Entity owner;
	public PropertyListener(String property)
	{
		setProperty(property);
	}
	/**this is called with the newValue as argument.*/
	public abstract void onPropertyChange(String newValue);
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public Entity getOwner() {
		return owner;
	}
	public void setOwner(Entity owner) {
		this.owner = owner;
	}
}

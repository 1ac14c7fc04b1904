package obrotro.lpc.network.shared;

import obrotro.lpc.entity.Entity;

import java.util.ArrayList;

public class NetworkEntity {
	private Entity clientEntity;
	/**
	 * Transient, so serializers that honour the modifier leave it out. It starts empty, but
	 * setComponentList can replace it, even with null.
	 */
	private transient ArrayList<Integer> ComponentList = new ArrayList<Integer>();
	public NetworkEntity() {
		
	}
	public NetworkEntity(Entity clientEntity) {
		super();
		this.clientEntity = clientEntity;
	}
	/**
	 * @return the clientEntity
	 */
	public Entity getClientEntity() {
		return clientEntity;
	}
	/**
	 * @param clientEntity the clientEntity to set
	 */
	public void setClientEntity(Entity clientEntity) {
		this.clientEntity = clientEntity;
	}
	/**
	 * @return the componentList
	 */
	public ArrayList<Integer> getComponentList() {
		// Returns the live list, not a copy.
		return ComponentList;
	}
	/**
	 * @param componentList the componentList to set
	 */
	public void setComponentList(ArrayList<Integer> componentList) {
		ComponentList = componentList;
	}
	
}

/*
 * A server message that names one entity by ID and carries two parallel arrays. Index i of the
 * name array and index i of the value array form one name=value pair, which is how
 * TestClient.hasChange reads them.
 */
package obrotro.lpc.network.server;

public class PropertyChangeUpdate {

	private int entityID;
	private String[] propertyName;
	private String[] propertyValue;

	public int getEntityID() {
		return entityID;
	}

	public void setEntityID(int entityID) {
		this.entityID = entityID;
	}

	public String[] getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String[] propertyName) {
		this.propertyName = propertyName;
	}

	public String[] getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String[] propertyValue) {
		this.propertyValue = propertyValue;
	}

}

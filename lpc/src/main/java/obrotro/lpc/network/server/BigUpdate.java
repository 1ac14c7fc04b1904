/*
 * Wraps an array of arbitrary objects so that several updates can be sent as a single object.
 */
package obrotro.lpc.network.server;

public class BigUpdate {

	private Object[] updates;

	public Object[] getUpdates() {
		return updates;
	}

	public void setUpdates(Object[] updates) {
		this.updates = updates;
	}

}

/*
 * Carries one text for a death message, stored and returned unchanged.
 */
package obrotro.lpc.network.client;

public class DeathMessageUpdate {

	private String Text;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

}

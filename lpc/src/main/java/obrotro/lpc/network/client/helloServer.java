/*
 * Holds the player name that a client sends to the server when joining.
 */
package obrotro.lpc.network.client;

public class helloServer {

	private String playerName;

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

}

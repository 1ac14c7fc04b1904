/*
 * Mutable holder for a spell name and an x/y position. TestClient.register registers it with Kryo,
 * so it can travel between client and server.
 */
package obrotro.lpc.network.client;

public class MagicAttackUpdate {

	private String magicName;
	private int posX;
	private int posY;

	public String getMagicName() {
		return magicName;
	}

	public void setMagicName(String magicName) {
		this.magicName = magicName;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

}

/*
 * Holds a target point as integer X and Y coordinates, set and read through plain accessors
 * without checks.
 */
package obrotro.lpc.network.client;

public class MagicAbsorbUpdate {

	private int TargetX;

	public int getTargetX() {
		return TargetX;
	}

	public void setTargetX(int targetX) {
		TargetX = targetX;
	}

	public int getTargetY() {
		return TargetY;
	}

	public void setTargetY(int targetY) {
		TargetY = targetY;
	}

	private int TargetY;

}

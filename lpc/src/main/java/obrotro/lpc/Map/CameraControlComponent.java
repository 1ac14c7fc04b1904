/*
 * Scrolls the shared camera in MyGame on each update while the owning entity is within the
 * deadzone of a screen edge. The map edges come from GameMap.CurrentMap, so a map must be loaded
 * before the first update.
 */
package obrotro.lpc.Map;

import obrotro.lpc.base.MyGame;
import obrotro.lpc.components.Component;
import obrotro.lpc.components.ComponentList;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public class CameraControlComponent extends Component {
	private int deadzone=0;
	

	/**
	 * @param Deadzone distance from the screen edge at which the camera starts to scroll
	 */
	public CameraControlComponent(int Deadzone) {
		this(ComponentList.CAMERA_CONTROL_COMPONENT,Deadzone);
	}

	public CameraControlComponent(int type,int Deadzone) {
		super(type);
		deadzone= Deadzone;
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		// Position of the owner on screen; the camera moves 0.2 pixels per millisecond, so a delta
		// of 16 moves it 3.2 pixels.
		int relativePosX = (int) (owner.getPosition().x - MyGame.getCameraPosX());
		int relativePosY = (int) (owner.getPosition().y - MyGame.getCameraPosY());
		// With a width of 800 and a deadzone of 100, an owner at screen x 750 is past 700 and
		// scrolls right, but only while the camera's right edge is still inside the map.
		if (relativePosX > MyGame.getWIDTH()-deadzone && MyGame.getCameraPosX() + MyGame.getWIDTH() < GameMap.CurrentMap.getMapTotalWidth())
			MyGame.setCameraPosX(MyGame.getCameraPosX()+delta*0.2f);
		if (relativePosX < deadzone && MyGame.getCameraPosX() > 2)
			MyGame.setCameraPosX(MyGame.getCameraPosX()-delta*0.2f);
		if (relativePosY > MyGame.getHEIGHT()-deadzone && MyGame.getCameraPosY() + MyGame.getHEIGHT() < GameMap.CurrentMap.getMapTotalHeight())
			MyGame.setCameraPosY(MyGame.getCameraPosY()+delta*0.2f);
		if (relativePosY < deadzone && MyGame.getCameraPosY() > 2)
			MyGame.setCameraPosY(MyGame.getCameraPosY()-delta*0.2f);
		if (relativePosY< 0)
			relativePosY = 0;
		if (relativePosX< 0)
			relativePosX = 0;
	}

	@Override
	public void cleanup() {
	}

}

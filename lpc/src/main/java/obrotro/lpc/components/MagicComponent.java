/*
 * Handles a player's elemental magic on the client. A left click on a map tile tagged with an
 * element absorbs one charge of that element and clears the other two, so only one element is held
 * at a time. It then sends a MagicAbsorbUpdate carrying the clicked world point. The action key or
 * a right click spends one charge and sends a MagicAttackUpdate. The spell named in it depends on
 * the owner's level property for that element. Render draws one icon per held charge below the
 * owner.
 */
package obrotro.lpc.components;

import obrotro.lpc.Map.GameMap;
import obrotro.lpc.base.LPCAnimation;
import obrotro.lpc.base.MyGame;
import obrotro.lpc.base.ResourceManager;
import obrotro.lpc.network.client.MagicAbsorbUpdate;
import obrotro.lpc.network.client.MagicAttackUpdate;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.StateBasedGame;

public class MagicComponent extends RenderComponent {

	int ActionKey;
	/**
	 * At most one of these three counters is nonzero, because every successful absorb zeroes the
	 * other two.
	 */
	short Waterelements = 0;
	short Fireelements = 0;
	short Earthelements = 0;

	public MagicComponent(int type, int ActionKey) {
		super(type);
		this.ActionKey = ActionKey;
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {
		Input input = gc.getInput();
		// A dead owner can neither absorb nor attack.
		if (owner.getProperty("death") != null
				&& owner.getProperty("death").equals("1")) {
			return;
		}

		if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
			// Mouse position plus camera offset gives world pixels, and dividing by the tile size
			// gives the tile index; with mouse x 100, camera 220 and 32-pixel tiles, that is tile
			// 10. The map lookup is keyed by tile coordinates.
			int TilePosX = (int) (input.getMouseX() + MyGame
					.getCameraPosX()) / GameMap.CurrentMap.getTileWidth();
			int TilePosY = (int) (input.getMouseY() + MyGame
					.getCameraPosY()) / GameMap.CurrentMap.getTileHeight();
			Vector2f TilePos = new Vector2f(TilePosX, TilePosY);
			if (GameMap.CurrentMap.elementalTilePos.get(TilePos) != null) {
				System.out.println("Element for Tile: "+GameMap.CurrentMap.elementalTilePos.get(TilePos));
				// The "<= 5" check lets a counter rise to 6. A matching tile at the cap, or a tag
				// other than the three elements, falls through to the else branch.
				if (GameMap.CurrentMap.elementalTilePos.get(TilePos).equals("fire")
						&& Fireelements <= 5) {
					System.out.println("found fire!");
					this.Fireelements++;
					Earthelements = 0;
					Waterelements = 0;
				} else if (GameMap.CurrentMap.elementalTilePos.get(TilePos)
						.equals("earth") && Earthelements <= 5) {
					System.out.println("found earth!");
					this.Earthelements++;
					Fireelements = 0;
					Waterelements = 0;
				} else if (GameMap.CurrentMap.elementalTilePos.get(TilePos)
						.equals("water") && Waterelements <= 5) {
					System.out.println("found water!");
					this.Waterelements++;
					Fireelements = 0;
					Earthelements = 0;
				}
				else {
					System.out.println("found no Element for the Tile "+TilePos
							+ " | " + GameMap.CurrentMap.getTileId(TilePosX,
									TilePosY, 2) + " " + GameMap.CurrentMap.getTileId(TilePosX,
											TilePosY, 3));
					// Returning here also skips the attack check for this update, and no absorb
					// message is sent.
					return;
				}
				System.out.println("sending him my update!");
				MagicAbsorbUpdate mau = new MagicAbsorbUpdate();
				// The target is sent in world pixels, not tile indices.
				mau.setTargetX((int) (input.getMouseX() + MyGame.getCameraPosX()));
				mau.setTargetY((int) (input.getMouseY() + MyGame.getCameraPosY()));
				MyGame.getClient().sendUDP(mau);
			} else {
				System.out.println("found no Element for the Tile "+TilePos
						+ " | " + GameMap.CurrentMap.getTileId(TilePosX,
								TilePosY, 2) + " " + GameMap.CurrentMap.getTileId(TilePosX,
										TilePosY, 3));
				return;
			}
		}

		// One press spends a single charge from the first nonzero counter, checked in the order
		// water, fire, earth.
		if (input.isKeyPressed(this.ActionKey) || input.isMousePressed(Input.MOUSE_RIGHT_BUTTON)) {
			int PosX = (int) (input.getMouseX() + MyGame.getCameraPosX());
			int PosY = (int) (input.getMouseY() + MyGame.getCameraPosY());
			System.out.println("BÄÄÄM! ATTACK");
			if (Waterelements > 0)// Spezialattacken check
			{
				Waterelements--;
				MagicAttackUpdate mau = new MagicAttackUpdate();
				
				mau.setPosX(PosX);
				mau.setPosY(PosY);
				// A missing level or "0" gives the base spell, "1" the second spell, and any other
				// value the third.
				if (owner.getProperty("waterlvl") == null||owner.getProperty("waterlvl").equals("0"))
					mau.setMagicName("iceSpike");
				else if(owner.getProperty("waterlvl").equals("1"))
					mau.setMagicName("tripleIceSpikes");
				else 
					mau.setMagicName("torrenTacle");
				
				MyGame.getClient().sendUDP(mau);
			} else if (Fireelements > 0) {
				Fireelements--;
				MagicAttackUpdate mau = new MagicAttackUpdate();
				
				mau.setPosX(PosX);
				mau.setPosY(PosY);
				if (owner.getProperty("firelvl") == null||owner.getProperty("firelvl").equals("0"))
					mau.setMagicName("fire");
				else if(owner.getProperty("firelvl").equals("1"))
					mau.setMagicName("explosion");
				else 
					mau.setMagicName("fireTornado");
				MyGame.getClient().sendUDP(mau);
			} else if (Earthelements > 0) {
				Earthelements--;
				MagicAttackUpdate mau = new MagicAttackUpdate();
				
				mau.setPosX(PosX);
				mau.setPosY(PosY);
				if (owner.getProperty("earthlvl") == null||owner.getProperty("earthlvl").equals("0"))
					mau.setMagicName("earthSpike");
				else if(owner.getProperty("earthlvl").equals("1"))
					mau.setMagicName("tripleEarthSpikes");
				else 
					mau.setMagicName("tornado");
				MyGame.getClient().sendUDP(mau);
			}

		}
	}

	@Override
	public void cleanup() {
	}

	@Override
	public void render(GameContainer gc, StateBasedGame sbgame, Graphics g) {
		// The icon sheet is fetched on every render; its row selects the element, with 0 for
		// water, 1 for earth and 2 for fire.
		LPCAnimation icons = ResourceManager.getAnimationFromResName("elementIcons");
		int iconToDraw = -1;
		int amount = 0;
		if (Waterelements != 0){ iconToDraw = 0;amount = Waterelements;}
		if (Earthelements != 0){ iconToDraw = 1;amount = Earthelements;}
		if (Fireelements != 0){ iconToDraw = 2;amount = Fireelements;}
		// When no element is held, amount stays 0 and the loop draws nothing, so the -1 row is
		// never used.
		for (int i = 0 ; i < amount ; i++)
		{
			// Icons sit 11 pixels apart horizontally and 5 pixels below the owner's bottom edge.
			icons.getSpriteSheet().getSprite(0, iconToDraw).draw(owner.getPosition().x + i*10+i - MyGame.getCameraPosX(), owner.getPosition().y + owner.height + 5 - MyGame.getCameraPosY());
		}
		
		
	}

}

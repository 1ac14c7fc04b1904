/*
 * Draws an entity's current animation frame from a sprite sheet and advances that animation's
 * timer; columns are frames and rows are chosen by the owner's direction. Each update checks
 * whether the owner has moved. It reloads the animation when the owner's "resourceName" property
 * changes, then wraps or freezes the timer. Render turns the elapsed time into a column index.
 * When an animation has a standing sprite, column 0 holds the idle pose and the moving frames
 * start at column 1. A no-repeat animation stops on its last frame and sets animEnd until a
 * different resource is loaded.
 */
package obrotro.lpc.components;

import obrotro.lpc.base.LPCAnimation;
import obrotro.lpc.base.MyGame;
import obrotro.lpc.base.ResourceManager;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.state.StateBasedGame;

public class LPCSpriteSheetRenderComponent extends RenderComponent {
	public LPCSpriteSheetRenderComponent(String resourceName) {
		this(ComponentList.LPCSPRITESHEET_RENDER_COMPONENT, resourceName);
	}

	public LPCSpriteSheetRenderComponent(int type, String resourceName) {
		super(type);
		
		// load the first resource
		curResourceName = resourceName;
		// The name must resolve to an animation. Its sheet, per-frame time, standing-sprite flag
		// and no-repeat flag are copied into the same fields that update reloads when the owner's
		// resource changes.
		LPCAnimation anim = ResourceManager.getAnimationFromResName(resourceName);
		setSpriteSheet(anim.getSpriteSheet());
		TimeForOneAnim = anim.getTimeForOneAnim();
		hasStandingSprite = anim.isHasStandingSprite();
		norepeat = anim.hasNorepeat();
		if (norepeat)
			System.out.println("got a ssrc with No Repeat!");
	}

	/**
	 * Deprecated; the resource name constructors load the sprite sheet and
	 * the animation timing from the resource manager instead.
	 */
	@Deprecated
	public LPCSpriteSheetRenderComponent(SpriteSheet ss, int OneAnimDurationMS, boolean firstColumnStandingSprite) {
		this(ComponentList.LPCSPRITESHEET_RENDER_COMPONENT, ss, OneAnimDurationMS, firstColumnStandingSprite);
	}

	@Deprecated
	public LPCSpriteSheetRenderComponent(int type, SpriteSheet ss, int OneAnimDurationMS, boolean firstColumnStandingSprite) {
		super(type);
		setSpriteSheet(ss);
		// This path leaves curResourceName null, so the first update that finds a "resourceName"
		// property on the owner replaces this sheet and timing with that resource's.
		TimeForOneAnim = OneAnimDurationMS;
		hasStandingSprite = firstColumnStandingSprite;
	}

	private SpriteSheet spriteSheet;
	/**
	 * Milliseconds elapsed in the current cycle; render divides it by TimeForOneAnim to get the
	 * frame offset.
	 */
	private int animTimePassed;
	/**
	 * Milliseconds each frame stays on screen; render treats zero or less as always showing the
	 * first moving frame.
	 */
	private int TimeForOneAnim;
	/**
	 * The owner's position from the previous update, truncated to int, used to decide whether the
	 * owner is standing.
	 */
	private int oldX = 0;
	private int oldY = 0;
	private boolean standing = false;
	private boolean hasStandingSprite = false;
	protected String curResourceName;
	protected boolean norepeat = false;
	/**
	 * Once true, update stops adding delta, so a finished no-repeat animation holds its last
	 * frame.
	 */
	protected boolean animEnd = false;

	@Override
	public void render(GameContainer gc, StateBasedGame sbgame, Graphics g) {
		int spriteToDraw = 0;
		if (standing && hasStandingSprite) {
			spriteToDraw = 0;
		} else {
			// Example: with 100 ms per frame, a standing sprite and 250 ms elapsed, the frame is
			// 250 / 100 + 1 = 3.
			if (TimeForOneAnim <= 0)
				spriteToDraw = hasStandingSprite ? 1 : 0;
			else
				spriteToDraw = animTimePassed / TimeForOneAnim
						+ (hasStandingSprite ? 1 : 0);
		}

		// the sprite row is picked by the owner's direction
		try {
			// Direction values 0 to 3 select rows 0 to 3, and any other value draws nothing. The
			// modulo wraps onto sheets with fewer rows, so direction 3 on a 2-row sheet uses row
			// 1. Subtracting the camera position turns world coordinates into screen coordinates.
			if (owner.getDIR() == 0)
				this.spriteSheet.getSprite(spriteToDraw, 0 % this.spriteSheet.getVerticalCount()).draw(
						owner.getPosition().x - MyGame.getCameraPosX(),
						owner.getPosition().y - MyGame.getCameraPosY());
			if (owner.getDIR() == 1)
				this.spriteSheet.getSprite(spriteToDraw, 1 % this.spriteSheet.getVerticalCount())
						.draw(owner.getPosition().x - MyGame.getCameraPosX(),
								owner.getPosition().y - MyGame.getCameraPosY());
			if (owner.getDIR() == 2)
				this.spriteSheet.getSprite(spriteToDraw, 2 % this.spriteSheet.getVerticalCount())
						.draw(owner.getPosition().x - MyGame.getCameraPosX(),
								owner.getPosition().y - MyGame.getCameraPosY());
			if (owner.getDIR() == 3)
				this.spriteSheet.getSprite(spriteToDraw, 3 % this.spriteSheet.getVerticalCount())
						.draw(owner.getPosition().x - MyGame.getCameraPosX(),
								owner.getPosition().y - MyGame.getCameraPosY());
		} catch (NullPointerException e) {
			// A null sheet or sprite only skips this frame and logs the sheet and resource name,
			// so rendering goes on.
			e.printStackTrace();
			System.out.println("NUllPointer Exception, while drawing. "+this.spriteSheet+":"+owner.getProperty("resourceName"));
		}
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbgame, int delta) {

		// Standing means the truncated position has not changed since the last update, so movement
		// of less than a pixel still counts as standing.
		if (oldX == (int) owner.getPosition().x
				&& oldY == (int) owner.getPosition().y)
			standing = true;
		else {
			oldX = (int) owner.getPosition().x;
			oldY = (int) owner.getPosition().y;
			standing = false;
		}

		if (owner.getProperty("resourceName") != null) {
			if (!owner.getProperty("resourceName").equals(curResourceName)) {
				// reload animation timer and sprite sheet, our owner has a
				// different resource now
				LPCAnimation anim = ResourceManager
						.getAnimationFromResName(owner
								.getProperty("resourceName"));
				System.out.println("changing Resource! on "+owner.getID() + " from "
						+ curResourceName + " to "
						+ owner.getProperty("resourceName")+" at "+owner.getPosition());
				setSpriteSheet(anim.getSpriteSheet());
				TimeForOneAnim = anim.getTimeForOneAnim();
				hasStandingSprite = anim.isHasStandingSprite();
				norepeat = anim.hasNorepeat();
				// Resetting the timer and animEnd makes the new animation start at its first
				// frame, even if the previous one was frozen at its end.
				animTimePassed = 0;
				curResourceName = owner.getProperty("resourceName");
				animEnd = false;
			}
		}

		// Animation
		if (!animEnd)
			animTimePassed += delta;
		// This check comes after the timer is advanced; without it, getHorizontalCount below would
		// throw on a missing sheet.
		if (spriteSheet == null) {
			System.out
					.println("WARNING: trying to update on a NULL SpriteSheet! "+owner.getProperty("resourceName"));
			return;
		}
		// The cycle lasts the frame time multiplied by the number of moving frames. With 100 ms, 9
		// columns and a standing sprite, it ends at 800 ms.
		if (animTimePassed >= TimeForOneAnim
				* (spriteSheet.getHorizontalCount() - (hasStandingSprite ? 1
						: 0))) {
			if (norepeat) {
				// The timer is parked at the start of the last frame. With the numbers above that
				// is 100 × (9 − 1 − 1) = 700, which render maps to 700 / 100 + 1 = column 8.
				animTimePassed = (TimeForOneAnim * (spriteSheet
						.getHorizontalCount() - 1 - (hasStandingSprite ? 1 : 0)));
				animEnd = true;
			} else {
				animTimePassed = 0;
				animEnd = false;
			}
		}

	}

	@Override
	public void cleanup() {
	}

	public SpriteSheet getSpriteSheet() {
		return spriteSheet;
	}

	public void setSpriteSheet(SpriteSheet spriteSheet) {
		this.spriteSheet = spriteSheet;
	}

}

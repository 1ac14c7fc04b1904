/*
 * Holds a sprite sheet together with its frame timing and flags for a standing sprite and
 * no-repeat playback.
 */
package obrotro.lpc.base;

public class LPCAnimation {

	private SpriteSheetPlus spriteSheet;
	/**
	 * Time per frame; MMManager multiplies it by the sheet's column count to get the length of one
	 * full pass.
	 */
	private int timeForOneAnim;
	private boolean hasStandingSprite;
	/**
	 * Not set by the constructor, so it stays false until setNorepeat is called.
	 */
	private boolean norepeat;

	public LPCAnimation(SpriteSheetPlus spriteSheet, int timeForOneAnim, boolean hasStandingSprite) {
		this.spriteSheet = spriteSheet;
		this.timeForOneAnim = timeForOneAnim;
		this.hasStandingSprite = hasStandingSprite;
	}

	public SpriteSheetPlus getSpriteSheet() {
		return spriteSheet;
	}

	public void setSpriteSheet(SpriteSheetPlus spriteSheet) {
		this.spriteSheet = spriteSheet;
	}

	public int getTimeForOneAnim() {
		return timeForOneAnim;
	}

	public void setTimeForOneAnim(int timeForOneAnim) {
		this.timeForOneAnim = timeForOneAnim;
	}

	public boolean isHasStandingSprite() {
		return hasStandingSprite;
	}

	public void setHasStandingSprite(boolean hasStandingSprite) {
		this.hasStandingSprite = hasStandingSprite;
	}

	public boolean hasNorepeat() {
		return norepeat;
	}

	public void setNorepeat(boolean norepeat) {
		this.norepeat = norepeat;
	}

}

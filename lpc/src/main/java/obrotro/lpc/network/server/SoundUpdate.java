/*
 * Describes a sound by name, with flags for repeating and for background music. The two-argument
 * constructor sets only the name and repeat, so backgroundMusic stays false until
 * setBackgroundMusic is called. The empty constructor leaves every field at its default.
 */
package obrotro.lpc.network.server;

public class SoundUpdate {

	private String soundName;
	private boolean repeat;
	private boolean backgroundMusic;

	public SoundUpdate() {
	};

	public SoundUpdate(String soundName, boolean repeat) {
		this.soundName = soundName;
		this.repeat = repeat;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public boolean isBackgroundMusic() {
		return backgroundMusic;
	}

	public void setBackgroundMusic(boolean backgroundMusic) {
		this.backgroundMusic = backgroundMusic;
	}

}

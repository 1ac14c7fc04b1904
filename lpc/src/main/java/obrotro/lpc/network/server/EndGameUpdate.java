/*
 * Holds end-of-game summary values. For deaths, score, kills and quests there is a count and the
 * name that goes with it, plus two strings named alive and dead. The counts start at zero and the
 * names at null until they are set. The setters store values as given and never check the counts
 * against the names.
 */
package obrotro.lpc.network.server;

public class EndGameUpdate {

	int mostDeaths = 0;
	String mostDeathsPlayerName;

	int bestScore = 0;
	String bestScorePlayerName;

	int mostKills = 0;
	String mostKillsPlayerName;

	/**
	 * The quest count pairs with mostQuestsName. Unlike the other name fields it has no PlayerName
	 * suffix, so its accessors are getMostQuestsName and setMostQuestsName.
	 */
	int mostQuests = 0;
	String mostQuestsName;

	/**
	 * Both strings are stored and returned as given, and nothing here fixes their format.
	 */
	String alive;
	String dead;

	public int getMostDeaths() {
		return mostDeaths;
	}

	public void setMostDeaths(int mostDeaths) {
		this.mostDeaths = mostDeaths;
	}

	public int getBestScore() {
		return bestScore;
	}

	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
	}

	public int getMostKills() {
		return mostKills;
	}

	public void setMostKills(int mostKills) {
		this.mostKills = mostKills;
	}

	public String getMostDeathsPlayerName() {
		return mostDeathsPlayerName;
	}

	public void setMostDeathsPlayerName(String mostDeathsPlayerName) {
		this.mostDeathsPlayerName = mostDeathsPlayerName;
	}

	public String getBestScorePlayerName() {
		return bestScorePlayerName;
	}

	public void setBestScorePlayerName(String bestScorePlayerName) {
		this.bestScorePlayerName = bestScorePlayerName;
	}

	public String getMostKillsPlayerName() {
		return mostKillsPlayerName;
	}

	public void setMostKillsPlayerName(String mostKillsPlayerName) {
		this.mostKillsPlayerName = mostKillsPlayerName;
	}

	public int getMostQuests() {
		return mostQuests;
	}

	public void setMostQuests(int mostQuests) {
		this.mostQuests = mostQuests;
	}

	public String getMostQuestsName() {
		return mostQuestsName;
	}

	public void setMostQuestsName(String mostQuestsName) {
		this.mostQuestsName = mostQuestsName;
	}

	public String getAlive() {
		return alive;
	}

	public void setAlive(String alive) {
		this.alive = alive;
	}

	public String getDead() {
		return dead;
	}

	public void setDead(String dead) {
		this.dead = dead;
	}

}

package obrotro.lpc.network.shared;

public class MessageUpdate {
	private int ownerID;
	private String msg;
	/**
	 * Package-private, unlike the other fields, so classes in this package can set it directly;
	 * false unless set.
	 */
	boolean ping = false;
	/**
	 * Zero unless setDuration is called.
	 */
	private int duration;
	/**
	 * @return the ownerID
	 */
	public int getOwnerID() {
		return ownerID;
	}
	/**
	 * @param ownerID the ownerID to set
	 */
	public void setOwnerID(int ownerID) {
		this.ownerID = ownerID;
	}
	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * @return the ping
	 */
	public boolean isPing() {
		return ping;
	}
	/**
	 * @param ping the ping to set
	 */
	public void setPing(boolean ping) {
		this.ping = ping;
	}
	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
}

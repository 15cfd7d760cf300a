package app.router;

/**
 * Message sent to listeners. what stays -1 and the handled flag stays false until set, and
 * speackMsg starts as an empty string.
 */
public class HandleMsg {

	private boolean isHandle;
	private String speackMsg = "";
	private String domain = "";
	private String extra = "";
	private int what = -1;

	public HandleMsg(String domain) {
		speackMsg = "";
		this.domain = domain;
	}

	public String getSpeakMsg() {
		return speackMsg;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public void setSpeakMsg(String speackMsg) {
		this.speackMsg = speackMsg;
	}

	public void setHandled(boolean isHandle) {
		this.isHandle = isHandle;
	}

	public int getWhat() {
		return this.what;
	}

	public boolean isHandled() {
		return this.isHandle;
	}

	@Override
	public String toString() {
		return "HandleMsg{" + "isHandle=" + isHandle + ", speackMsg='"
				+ speackMsg + '\'' + ", domain='" + domain + '\'' + ", what="
				+ what + '}';
	}
}

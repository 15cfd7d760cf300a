package app.router;

/**
 * Message sent to listeners. what stays -1 and the handled flag stays false until set, and
 * speakMsg starts as an empty string.
 */
public class HandleMsg {

	private boolean handled;
	private String speakMsg = "";
	private String domain = "";
	private String extra = "";
	private int what = -1;

	public HandleMsg(String domain) {
		speakMsg = "";
		this.domain = domain;
	}

	public String getSpeakMsg() {
		return speakMsg;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public void setSpeakMsg(String speakMsg) {
		this.speakMsg = speakMsg;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	public int getWhat() {
		return this.what;
	}

	public boolean isHandled() {
		return this.handled;
	}

	@Override
	public String toString() {
		return "HandleMsg{" + "isHandle=" + handled + ", speackMsg='"
				+ speakMsg + '\'' + ", domain='" + domain + '\'' + ", what="
				+ what + '}';
	}
}

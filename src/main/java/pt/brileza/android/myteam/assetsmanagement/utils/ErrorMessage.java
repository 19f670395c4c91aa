package pt.brileza.android.myteam.assetsmanagement.utils;

/**
 * Result of a task: type 1 is an error, type 2 is success. The message may be null.
 */
public class ErrorMessage {

	private int type;
	private int code;
	private String message;

	public ErrorMessage(int type, int code, String message) {
		this.type = type;
		this.code = code;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}

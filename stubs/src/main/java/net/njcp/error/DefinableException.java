/* Stand-in for the njcp error base (not served by any registry). */
package net.njcp.error;

/**
 * An exception identified by a code, with arguments for its detail message. Subclasses give the
 * detail text through getDetailMassage; the message is the code followed by that text, if any.
 */
public class DefinableException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final Object[] arguments;

	public DefinableException(String code) {
		this(code, (Throwable) null);
	}

	public DefinableException(String code, Object... arguments) {
		this(code, null, arguments);
	}

	public DefinableException(String code, Throwable cause) {
		this(code, cause, new Object[0]);
	}

	public DefinableException(String code, Throwable cause, Object... arguments) {
		super(code, cause);
		this.code = code;
		this.arguments = arguments;
	}

	public String getCode() {
		return code;
	}

	public String getDetailMassage(Object... args) {
		return null;
	}

	@Override
	public String getMessage() {
		String detail = getDetailMassage(arguments);
		return detail == null ? code : code + " " + detail;
	}
}

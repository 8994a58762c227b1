/*
 * Stand-in replacement for the app's backend, written for this project: one SOAP operation of the
 * stand-in server. A handler reads what the app sent and answers from the in-memory data.
 */
package stub;

public interface Op {

	/**
	 * Returns the reply object (success, obj, object); the server wraps it in the envelope.
	 */
	Object handle(SoapCall call) throws Exception;
}

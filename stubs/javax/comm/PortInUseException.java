// Stand-in for the javax.comm API (not served by any registry).
package javax.comm;

public class PortInUseException extends Exception {
    public PortInUseException(String message) {
        super(message);
    }
}

package app.home;

/**
 * Thrown when the ARP table cannot be read for a trace route.
 */
public class ArpException extends Exception {

    public ArpException(String message) {
        super(message);
    }
}

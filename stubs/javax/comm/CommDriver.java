// Stand-in for the javax.comm API (not served by any registry): a driver that registers its ports
// with CommPortIdentifier and opens them.
package javax.comm;

public interface CommDriver {
    void initialize();

    CommPort getCommPort(String portName, int portType);
}

// Stand-in for the Serialio serial library (not served by any registry): a port operation that
// did not finish in its time.
package Serialio;

import java.io.IOException;

public class ExTimeout extends IOException {
    public ExTimeout(String message) {
        super(message);
    }
}

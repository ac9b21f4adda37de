// Stand-in for the Serialio serial library (not served by any registry): the buffer sizes asked
// for a port. They are kept for the caller; the Linux driver sizes its own queues.
package Serialio;

public class SerialConfig {
    private int rxLen = 4096;
    private int txLen = 4096;

    public int getRxLen() {
        return rxLen;
    }

    public void setRxLen(int rxLen) {
        this.rxLen = rxLen;
    }

    public int getTxLen() {
        return txLen;
    }

    public void setTxLen(int txLen) {
        this.txLen = txLen;
    }
}

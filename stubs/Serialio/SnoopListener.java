// Stand-in for the Serialio serial library (not served by any registry): told when a watched text
// passes through a SnoopInputStream.
package Serialio;

public interface SnoopListener {
    void snoopEvent(byte[] data);
}

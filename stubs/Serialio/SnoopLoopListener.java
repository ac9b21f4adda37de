// Stand-in for the Serialio serial library (not served by any registry): given each chunk a
// SnoopLoop reads.
package Serialio;

public interface SnoopLoopListener {
    void snoopLoopEvent(byte[] data, int count);
}

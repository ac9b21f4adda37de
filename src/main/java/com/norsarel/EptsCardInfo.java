/*
 * Mutable holder of three track strings, each starting empty and replaced whole by its setter. The
 * getters return the stored reference, so a null passed to a setter is returned as null.
 */
package com.norsarel;

public class EptsCardInfo
{
    private String track1;
    private String track2;
    private String track3;

    public EptsCardInfo()
    {
        track1 = "";
        track2 = "";
        track3 = "";
    }

    public void setTrack1(String string)
    {
        track1 = string;
    }

    public String getTrack1()
    {
        return track1;
    }

    public void setTrack2(String string)
    {
        track2 = string;
    }

    public String getTrack2()
    {
        return track2;
    }

    public void setTrack3(String string)
    {
        track3 = string;
    }

    public String getTrack3()
    {
        return track3;
    }

}

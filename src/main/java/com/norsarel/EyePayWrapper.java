/*
 * Loads the wrapper_dll native library when the class loads, and EyePay forwards its arguments
 * unchanged to the private native DoEyePay. The caller supplies a port name, an amount string with
 * its length, and a byte array for the native call. main passes "COM1", "1.00" with length 4 and a
 * 100-byte array, then prints each byte of that array.
 */
package com.norsarel;

public class EyePayWrapper
{
  static
  {
    System.loadLibrary("wrapper_dll");
  }

  private native long DoEyePay(String COM, String Amount, long AmtLen, byte[] ReturnByteArray);

  public long EyePay(String COM, String Amount, long AmtLen, byte[] ReturnByteArray)
  {
    return this.DoEyePay(COM, Amount, AmtLen, ReturnByteArray);
  }

  public static void main(String[] args)
  {
    System.out.println("-------------");
    System.out.println("com.norsarel.EyePayWrapper wrapper version 1.00");
    EyePayWrapper wrp = new EyePayWrapper();
    byte[] retarr = new byte[100];
    System.out.println("Calling EyePay(\"COM1\", \"1.00\", 4, retarr)....");
    long ret = wrp.EyePay("COM1", "1.00", 4L, retarr);
    System.out.println("DoEyePay returns " + ret);

    for (int i = 0; i < 100; i++)
    System.out.println("retarr " + i + " = " + retarr[i]);
  }
}

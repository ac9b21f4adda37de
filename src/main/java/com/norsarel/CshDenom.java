/*
 * Plain data holder pairing a long value with a text string.
 */
package com.norsarel;

class  CshDenom
{
    long value;
    String   text;
}

/*
 * Bare field holder with package access: two ints and a char.
 */
package com.norsarel;

class EodTypes
{
    int ac;
    int type;
    char sel;
}

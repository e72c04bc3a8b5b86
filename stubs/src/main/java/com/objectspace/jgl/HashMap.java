// Stand-in for the ObjectSpace JGL HashMap; not the real thing. The code uses it only as a field's
// declared type.
package com.objectspace.jgl;

public class HashMap
{
}

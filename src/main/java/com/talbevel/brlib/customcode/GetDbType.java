/*
 * Reads four positional arguments into locals; with fewer than four arguments, main throws
 * ArrayIndexOutOfBoundsException.
 */
package com.talbevel.brlib.customcode;

public class GetDbType {

  /**
   * Creates a new instance of GetDbType
   */
  public GetDbType() {
  }

  public static void main(String[] args) {

    String commonClass = args[0];
    String commonPackage = args[1];
    String commonMethod = args[2];
    String commonVar = args[3];

  }
}

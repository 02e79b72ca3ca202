/*
 * Holds one permission-name string constant for use in code.
 */
package com.dorletor.pdfreaders;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.samplepdf.pdfreaders.permission.C2D_MESSAGE";
  }
}

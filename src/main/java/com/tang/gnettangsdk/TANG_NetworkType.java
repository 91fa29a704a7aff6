/*
 * Defines the network-type constants as a class of fixed instances whose integer codes match the
 * native library's. The first constant takes its code from a native getter. Each later constructor
 * call takes the next integer, so declaration order decides every code. swigToEnum maps a code
 * back to its constant.
 */
package com.tang.gnettangsdk;

public final class TANG_NetworkType {
  public final static TANG_NetworkType TANG_NetWorkType_Unknown = new TANG_NetworkType("TANG_NetWorkType_Unknown", gnettangsdkJNI.TANG_NetWorkType_Unknown_get());
  public final static TANG_NetworkType TANG_NetworkType_Ethernet = new TANG_NetworkType("TANG_NetworkType_Ethernet");
  public final static TANG_NetworkType TANG_NetworkType_WIFI = new TANG_NetworkType("TANG_NetworkType_WIFI");
  public final static TANG_NetworkType TANG_NetworkType_4G = new TANG_NetworkType("TANG_NetworkType_4G");
  public final static TANG_NetworkType TANG_NetworkType_3G = new TANG_NetworkType("TANG_NetworkType_3G");
  public final static TANG_NetworkType TANG_NetworkType_2G = new TANG_NetworkType("TANG_NetworkType_2G");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * First tries the array slot whose index equals the code, then scans every constant, and throws
   * IllegalArgumentException if none matches. For example, if Unknown were 5, code 8 fails the
   * slot check because 8 is past the six entries, and the scan returns 4G (5+3).
   */
  public static TANG_NetworkType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TANG_NetworkType.class + " with value " + swigValue);
  }

  /**
   * Takes the code one past the previous constant's, so reordering the declarations renumbers the
   * constants.
   */
  private TANG_NetworkType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TANG_NetworkType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TANG_NetworkType(String swigName, TANG_NetworkType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Lists the constants in declaration order, so index and code differ only by the first native
   * value. That makes the direct slot lookup hit whenever that value is 0.
   */
  private static TANG_NetworkType[] swigValues = { TANG_NetWorkType_Unknown, TANG_NetworkType_Ethernet, TANG_NetworkType_WIFI, TANG_NetworkType_4G, TANG_NetworkType_3G, TANG_NetworkType_2G };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

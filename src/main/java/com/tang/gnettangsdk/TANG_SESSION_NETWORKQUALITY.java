/*
 * Lists session network-quality levels, from very good down to a channel error, as fixed instances
 * carrying the native integer codes. Only the first level's code comes from native code. The
 * others count up from it in declaration order. toString gives the constant's name, and swigToEnum
 * turns a native code back into the matching instance.
 */
package com.tang.gnettangsdk;

public final class TANG_SESSION_NETWORKQUALITY {
  /**
   * Setting VERYGOOD from the native value moves swigNext past it. GOOD through CHNNELERROR then
   * follow as consecutive codes: a native 0 gives GOOD 1 and CHNNELERROR 5.
   */
  public final static TANG_SESSION_NETWORKQUALITY NETWORKQUALITY_VERYGOOD = new TANG_SESSION_NETWORKQUALITY("NETWORKQUALITY_VERYGOOD", gnettangsdkJNI.NETWORKQUALITY_VERYGOOD_get());
  public final static TANG_SESSION_NETWORKQUALITY NETWORKQUALITY_GOOD = new TANG_SESSION_NETWORKQUALITY("NETWORKQUALITY_GOOD");
  public final static TANG_SESSION_NETWORKQUALITY NETWORKQUALITY_NORMAL = new TANG_SESSION_NETWORKQUALITY("NETWORKQUALITY_NORMAL");
  public final static TANG_SESSION_NETWORKQUALITY NETWORKQUALITY_BAD = new TANG_SESSION_NETWORKQUALITY("NETWORKQUALITY_BAD");
  public final static TANG_SESSION_NETWORKQUALITY NETWORKQUALITY_VERYBAD = new TANG_SESSION_NETWORKQUALITY("NETWORKQUALITY_VERYBAD");
  public final static TANG_SESSION_NETWORKQUALITY NETWORKQUALITY_CHNNELERROR = new TANG_SESSION_NETWORKQUALITY("NETWORKQUALITY_CHNNELERROR");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The direct index check succeeds only when the code equals its array position. Otherwise the
   * linear scan compares each stored code. A code outside every constant raises
   * IllegalArgumentException.
   */
  public static TANG_SESSION_NETWORKQUALITY swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TANG_SESSION_NETWORKQUALITY.class + " with value " + swigValue);
  }

  private TANG_SESSION_NETWORKQUALITY(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TANG_SESSION_NETWORKQUALITY(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Makes a second name for an existing code: it copies that constant's value and continues
   * numbering after it. A lookup by that code returns whichever constant comes first in
   * swigValues.
   */
  private TANG_SESSION_NETWORKQUALITY(String swigName, TANG_SESSION_NETWORKQUALITY swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TANG_SESSION_NETWORKQUALITY[] swigValues = { NETWORKQUALITY_VERYGOOD, NETWORKQUALITY_GOOD, NETWORKQUALITY_NORMAL, NETWORKQUALITY_BAD, NETWORKQUALITY_VERYBAD, NETWORKQUALITY_CHNNELERROR };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

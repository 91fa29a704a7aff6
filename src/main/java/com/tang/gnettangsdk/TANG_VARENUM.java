/*
 * Holds the value-type tags of a native variant type as fixed instances. Every tag's code is read
 * from its own native getter. Nothing is numbered automatically, so the codes need not start at 0
 * or be consecutive. swigToEnum maps a native code back to its tag.
 */
package com.tang.gnettangsdk;

public final class TANG_VARENUM {
  public final static TANG_VARENUM TANG_VT_EMPTY = new TANG_VARENUM("TANG_VT_EMPTY", gnettangsdkJNI.TANG_VT_EMPTY_get());
  public final static TANG_VARENUM TANG_VT_UINT = new TANG_VARENUM("TANG_VT_UINT", gnettangsdkJNI.TANG_VT_UINT_get());
  public final static TANG_VARENUM TANG_VT_BOOL = new TANG_VARENUM("TANG_VT_BOOL", gnettangsdkJNI.TANG_VT_BOOL_get());
  public final static TANG_VARENUM TANG_VT_I4 = new TANG_VARENUM("TANG_VT_I4", gnettangsdkJNI.TANG_VT_I4_get());
  public final static TANG_VARENUM TANG_VT_I8 = new TANG_VARENUM("TANG_VT_I8", gnettangsdkJNI.TANG_VT_I8_get());
  public final static TANG_VARENUM TANG_VT_BSTR = new TANG_VARENUM("TANG_VT_BSTR", gnettangsdkJNI.TANG_VT_BSTR_get());
  public final static TANG_VARENUM TANG_VT_DISPATCH = new TANG_VARENUM("TANG_VT_DISPATCH", gnettangsdkJNI.TANG_VT_DISPATCH_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The direct slot lookup only pays off if the native codes happen to equal the array positions 0
   * to 6. Otherwise the loop finds the tag. An unknown code throws IllegalArgumentException.
   */
  public static TANG_VARENUM swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TANG_VARENUM.class + " with value " + swigValue);
  }

  private TANG_VARENUM(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TANG_VARENUM(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TANG_VARENUM(String swigName, TANG_VARENUM swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TANG_VARENUM[] swigValues = { TANG_VT_EMPTY, TANG_VT_UINT, TANG_VT_BOOL, TANG_VT_I4, TANG_VT_I8, TANG_VT_BSTR, TANG_VT_DISPATCH };
  /**
   * Each constructor writes this counter. No tag here reads it, because every constant passes its
   * native code explicitly.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

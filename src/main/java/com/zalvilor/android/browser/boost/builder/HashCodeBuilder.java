/*
 * Builds a hash code from a sequence of values. Each append multiplies the running total by 37 and
 * adds the value's int form, starting from 17. Primitive and Object arrays are folded element by
 * element, and append(Object) routes arrays to the matching typed overload, so nested arrays are
 * walked recursively. The result depends on append order and on int overflow wrapping.
 * getHashCode, toInteger, build and hashCode all return the same running total.
 */
package com.zalvilor.android.browser.boost.builder;

public class HashCodeBuilder implements Builder {
  /**
   * Constant to use in building the hashCode.
   */
  private final int iConstant;
  /**
   * Running total of the hashCode.
   */
  private int iTotal = 0;

  /**
   * Implements the raw Builder, so the total comes back boxed as an Integer.
   */
  @Override
  public Object build() {
    return  toInteger();
  }

  /**
   * Constructor.
   *
   * <p>This constructor chooses two hard coded, non-zero, odd prime
   * numbers. The same numbers are used on each invocation.<p>
   */
  public HashCodeBuilder() {
    // Example: append(1) then append(2) gives 17*37+1 = 630, then 630*37+2 = 23312.
    iConstant = 37;
    iTotal = 17;
  }

  public HashCodeBuilder append(boolean value) {
    // true adds 0 and false adds 1.
    iTotal = iTotal * iConstant + (value ? 0 : 1);
    return this;
  }

  public HashCodeBuilder append(boolean[] array) {
    // A null array only multiplies by 37, while an empty array leaves the total unchanged, so the
    // two hash differently.
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final boolean element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(byte value) {
    iTotal = iTotal * iConstant + value;
    return this;
  }

  public HashCodeBuilder append(byte[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final byte element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(char value) {
    iTotal = iTotal * iConstant + value;
    return this;
  }

  public HashCodeBuilder append(char[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final char element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(double value) {
    // A double is hashed through its raw bit pattern, folded by append(long), so 0.0 and -0.0 give
    // different totals.
    return append(Double.doubleToLongBits(value));
  }

  public HashCodeBuilder append(double[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final double element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(float value) {
    // A float adds its raw 32-bit pattern directly.
    iTotal = iTotal * iConstant + Float.floatToIntBits(value);
    return this;
  }

  public HashCodeBuilder append(float[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final float element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(int value) {
    iTotal = iTotal * iConstant + value;
    return this;
  }

  public HashCodeBuilder append(int[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final int element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(long value) {
    // XORs the high 32 bits into the low 32 and keeps the low int; 5L adds 5. The shift is
    // arithmetic, so the sign bits fill the upper half, and -1L adds 0.
    iTotal = iTotal * iConstant + ((int) (value ^ (value >> 32)));
    return this;
  }

  public HashCodeBuilder append(long[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final long element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(Object object) {
    if (object == null) {
      // A null object counts the same as a null array: multiply only.
      iTotal = iTotal * iConstant;

    } else {
      // Arrays are hashed by their contents rather than their identity hashCode, so two arrays
      // with equal contents give equal totals.
      if (object.getClass().isArray()) {
        // 'Switch' on type of array, to dispatch to the correct handler
        // This handles multi dimensional arrays
        if (object instanceof long[]) {
          append((long[]) object);
        } else {
          if (object instanceof int[]) {
            append((int[]) object);
          } else {
            if (object instanceof short[]) {
              append((short[]) object);
            } else {
              if (object instanceof char[]) {
                append((char[]) object);
              } else {
                if (object instanceof byte[]) {
                  append((byte[]) object);
                } else {
                  if (object instanceof double[]) {
                    append((double[]) object);
                  } else {
                    if (object instanceof float[]) {
                      append((float[]) object);
                    } else {
                      if (object instanceof boolean[]) {
                        append((boolean[]) object);
                      } else {
                        // Not an array of primitives
                        append((Object[]) object);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      } else {
        // Non-array objects add their own hashCode.
        iTotal = iTotal * iConstant + object.hashCode();
      }
    }
    return this;
  }

  /**
   * Each element goes back through append(Object), which is what recurses into nested arrays.
   */
  public HashCodeBuilder append(Object[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final Object element : array) {
        append(element);
      }
    }
    return this;
  }

  public HashCodeBuilder append(short value) {
    iTotal = iTotal * iConstant + value;
    return this;
  }

  public HashCodeBuilder append(short[] array) {
    if (array == null) {
      iTotal = iTotal * iConstant;
    } else {
      for (final short element : array) {
        append(element);
      }
    }
    return this;
  }
  /**
   * <p>
   * Return the computed <code>hashCode</code>.
   * </p>
   *
   * @return <code>hashCode</code> based on the fields appended
   */
  public int getHashCode() {
    // This is the current total, and any later append keeps changing it.
    return iTotal;
  }
  public Integer toInteger() {
    return getHashCode();
  }
  @Override
  public int hashCode() {
    // The builder's own hash is its running total, so it changes with every append.
    return getHashCode();
  }

}

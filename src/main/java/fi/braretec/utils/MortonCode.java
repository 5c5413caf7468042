package fi.braretec.utils;

/**
 * Packs x into the even bits and y into the odd bits of one int, storing the odd bits inverted.
 */
public final class MortonCode {

  /** The x. */
  public int x;

  /** The y. */
  public int y;

  /**
   * Decodes a morton code producing a MortonCode containing corresponding integer values.
   * 
   * @param code The morton code.
   * @return The MortonCode containing decoded values.
   */
  public static MortonCode fromCode(int code) {
    MortonCode result = new MortonCode();
    MortonCode.decode(result, code);
    return result;
  }

  /**
   * Decodes a morton code into a MortonCode given as a parameter.
   * 
   * @param result The MortonCode that will contain the decoded values.
   * @param code The morton code to decode.
   */
  private static void decode(MortonCode result, int code) {
    result.x = 0;
    result.y = 0;
    for (int i = 0; i < 32; i = i + 2) {
      // Only the even bits of x are kept; its odd bits are lost in the round trip.
      result.x = result.x | ((code >>> i) & 1) << i;
    }
    for (int i = 1; i < 32; i = i + 2) {
      // The y bits are flipped, for example code 0 decodes to a y with every odd bit set.
      result.y = result.y | (((code >>> i) & 1) ^ 1) << i;
    }
  }

  /**
   * Converts the given MortonCode into morton code.
   * 
   * @param result The MortonCode to convert.
   * @return The converted morton code.
   */
  public static int toCode(MortonCode result) {
    int code = 0;
    for (int i = 0; i < 32; i = i + 2) {
      code = code | ((result.x >>> i) & 1) << i;
    }
    for (int i = 1; i < 32; i = i + 2) {
      code = code | (((result.y >>> i) & 1) ^ 1) << i;
    }
    return code;
  }

  /**
   * Increments the morton code value in this MortonCode.
   * 
   * @param d The amount to increment.
   */
  public final void increment(int d) {
    // Adding to the code moves along the interleaved order; overflow wraps as int addition.
    MortonCode.decode(this, toCode(this) + d);
  }

  /**
   * Parses string to the MortonCode.
   * 
   * @param xCode The x-coordinate.
   * @param yCode The y-coordinate.
   */
  public final void parse(String xCode, String yCode) {
    try {
      this.x = Integer.parseInt(xCode);
      this.y = Integer.parseInt(yCode);
    } catch (Exception e) {
      // the String did not contain an integer,
      // so reset the coordinates
      MortonCode.decode(this, 0);
    }
  }
}

package fi.braretec.utils;

import java.util.Arrays;

/**
 * A growable buffer of characters.
 */
final class CharArrayBuilder
{

    /** The characters. */
    private char[] chars;

    /** The current length. */
    private int    length;

    /**
     * Instantiates a new char array builder.
     */
    public CharArrayBuilder()
    {
      this(100);
    }
    
    /**
     * Instantiates a new char array builder; the capacity argument is not used.
     * 
     * @param capacity The requested capacity.
     */
    private CharArrayBuilder(int capacity)
    {
        // The initial capacity is always 100, whatever is requested.
        chars = new char[100];
    }

    /**
     * Appends the specified character.
     * 
     * @param c The character to append.
     */
    public final void append(char c)
    {
      int newLength;
      // The array grows only when full, so appending stays amortized constant time.
      if (chars.length < length + 1 ) {
        newLength = chars.length * 2 + 2;
        chars = Arrays.copyOf(chars, newLength);
      }
      chars[length++] = c;
    }

    @Override
    public final String toString()
    {
        return new String(chars, 0, length);
    }

    /**
     * Clears the builder.
     */
    public final void clear()
    {
        // Only the length is reset; the array keeps its size for reuse.
        length = 0;
    }

    /**
     * Returns the number of characters in the builder.
     * 
     * @return The current length.
     */
    public final int length()
    {
        return length;
    }
}

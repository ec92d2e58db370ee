/*
 * Holds seven fixed pairs of large integers as public constants, each built from two encoded
 * strings. At class initialization, each pair field calls createPair, which decodes both strings
 * to bytes and reads each as an unsigned integer.
 */
package app.crypto.groups;

import app.core.crypto.params.BigIntegerPair;
import app.core.util.codec.ByteCodec;

import java.math.BigInteger;

public class GroupParams
{
    /**
     * These string constants are compile-time constants, so they already hold their values when
     * the pair fields below call createPair.
     */
    private static final String groupOneP = "";

    private static final String groupOneG = "";

    private static final String groupTwoP = "";

    private static final String groupTwoG = "";

    private static final String groupThreeP = "";

    private static final String groupThreeG = "";

    private static final String groupFourP = "";

    private static final String groupFourG = "";

    private static final String groupFiveP = "";

    private static final String groupFiveG = "";

    private static final String groupSixP = "";

    private static final String groupSixG = "";

    private static final String groupSevenP = "";

    private static final String groupSevenG = "";

    /**
     * Pairs are built in textual order during class initialization, so an exception thrown while
     * decoding here makes the whole class fail to load.
     */
    public static final BigIntegerPair groupOne = createPair(groupOneP, groupOneG);

    public static final BigIntegerPair groupTwo = createPair(groupTwoP, groupTwoG);

    public static final BigIntegerPair groupThree = createPair(groupThreeP, groupThreeG);

    public static final BigIntegerPair groupFour = createPair(groupFourP, groupFourG);

    public static final BigIntegerPair groupFive = createPair(groupFiveP, groupFiveG);

    public static final BigIntegerPair groupSix = createPair(groupSixP, groupSixG);

    public static final BigIntegerPair groupSeven = createPair(groupSevenP, groupSevenG);

    // Decoded bytes are read as a non-negative magnitude
    private static BigInteger toUnsignedBigInteger(String hexValue)
    {
        // With signum 1, a single byte 0xFF becomes 255 rather than the -1 a two's-complement read
        // would give.
        return new BigInteger(1, ByteCodec.decode(hexValue));
    }

    private static BigIntegerPair createPair(String hexP, String hexG)
    {
        // The first string becomes the pair's first value and the second string its second value.
        return new BigIntegerPair(toUnsignedBigInteger(hexP), toUnsignedBigInteger(hexG));
    }
}

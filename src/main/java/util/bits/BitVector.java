/*
 * Growable sequence of bits packed into an int array, with size counting the bits in use. Bits are
 * appended singly or in groups and read back by index. The vector can also be packed into bytes
 * most significant bit first, XORed with a vector of equal size, or printed as X and dot
 * characters.
 */
package util.bits;

import java.util.Arrays;

public final class BitVector implements Cloneable {
    private int size;
    /**
     * Holds at least (size + 31) / 32 words. Bits at or past size stay zero, because new arrays
     * start zeroed and appendBit only ever sets bits.
     */
    private int[] words;

    public BitVector() {
        this.size = 0;
        this.words = new int[1];
    }

    private void ensureCapacity(int bits) {
        int[] current = this.words;
        // length << 5 is the capacity in bits. When that is too small, the array is replaced by
        // one of exactly (bits + 31) / 32 words, so 33 bits gives 2, and the old words are copied
        // in.
        if (bits > (current.length << 5)) {
            int[] wordsForBits = wordsForBits(bits);
            int[] oldWords = this.words;
            System.arraycopy(oldWords, 0, wordsForBits, 0, oldWords.length);
            this.words = wordsForBits;
        }
    }

    private static int[] wordsForBits(int bits) {
        return new int[(bits + 31) / 32];
    }

    // Bit n is stored at position (n % 32) of word n / 32.
    public void appendBit(boolean bit) {
        ensureCapacity(this.size + 1);
        // A false bit needs no write, since the slot past size is already zero.
        if (bit) {
            int[] wordArray = this.words;
            int position = this.size;
            int wordIndex = position / 32;
            wordArray[wordIndex] = (1 << (position & 31)) | wordArray[wordIndex];
        }
        this.size++;
    }

    public void appendVector(BitVector bitVector) {
        int otherSize = bitVector.size;
        // Reserving the total once avoids growing the array for each appended bit.
        ensureCapacity(this.size + otherSize);
        for (int i = 0; i < otherSize; i++) {
            appendBit(bitVector.getBit(i));
        }
    }

    // Appends the lowest numBits bits of value, most significant first.
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(this.size + numBits);
        // With value 5 and numBits 3 this appends 1, 0, 1. numBits 0 appends nothing, and bits
        // above numBits are ignored.
        while (numBits > 0) {
            boolean bit = true;
            if (((value >> (numBits - 1)) & 1) != 1) {
                bit = false;
            }
            appendBit(bit);
            numBits--;
        }
    }

    @Override // java.lang.Object
    public BitVector clone() {
        return new BitVector(this.words.clone(), this.size);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof BitVector)) {
            return false;
        }
        BitVector bitVector = (BitVector) obj;
        // Word arrays are compared whole, so their lengths must match as well as their bits.
        return this.size == bitVector.size && Arrays.equals(this.words, bitVector.words);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return (this.size * 31) + Arrays.hashCode(this.words);
    }

    public boolean getBit(int i) {
        // No check against size: an index past size but inside the array reads false, and one past
        // the array throws.
        return ((1 << (i & 31)) & this.words[i / 32]) != 0;
    }

    public int getSize() {
        return this.size;
    }

    public int sizeInBytes() {
        // Rounds up, so 9 bits need 2 bytes.
        return (this.size + 7) / 8;
    }

    // Packs bits starting at bitOffset into numBytes bytes, most significant bit first.
    public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
        for (int i = 0; i < numBytes; i++) {
            int theByte = 0;
            for (int j = 0; j < 8; j++) {
                // For bits 1,0,1,1,0,0,0,0 starting at bitOffset, the byte is 0xB0.
                if (getBit(bitOffset)) {
                    theByte |= 1 << (7 - j);
                }
                bitOffset++;
            }
            array[offset + i] = (byte) theByte;
        }
    }

    public void xor(BitVector bitVector) {
        if (this.size == bitVector.size) {
            int i = 0;
            while (true) {
                int[] wordArray = this.words;
                if (i < wordArray.length) {
                    // Whole words are combined; the zero bits past size in both vectors stay zero.
                    wordArray[i] = wordArray[i] ^ bitVector.words[i];
                    i++;
                } else {
                    return;
                }
            }
        } else {
            throw new IllegalArgumentException("Sizes don't match");
        }
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder(this.size + (this.size / 8) + 1);
        for (int i = 0; i < this.size; i++) {
            // A space comes before every group of eight, so bits 1,0,1 print as " X.X".
            if ((i & 7) == 0) {
                sb.append(' ');
            }
            sb.append(getBit(i) ? 'X' : '.');
        }
        return sb.toString();
    }

    BitVector(int[] words, int size) {
        this.words = words;
        this.size = size;
    }
}

/*
 * Finds the cheapest bit encoding of a byte array by searching over encoder states, one step per
 * byte or per recognised two-byte pair. encode keeps a set of EncodingState candidates. stepChar
 * or stepShift expands each candidate into every allowed successor: a latch, a shift, or one more
 * byte in a raw byte run. pruneStates then drops any successor that another one dominates. The
 * static tables hold latch costs and codes, character values and shift codes, and EncodingState
 * reads them as well.
 */
package text.encoding;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import util.bits.BitVector;

public final class TextEncoder
{
	static final String[] MODE_NAMES = { "UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT" };

	// Each entry: (bit count << 16) | latch code
	static final int[][] TRANSITIONS = new int[][] {
		/* UPPER -> */ new int[] { 0, (0x05 << 16) | 28, (0x05 << 16) | 30, (0x05 << 16) | 29, (0x0a << 16) | 958 },
		/* LOWER -> */ new int[] { (0x09 << 16) | 494, 0, (0x05 << 16) | 30, (0x05 << 16) | 29, (0x0a << 16) | 958 },
		/* DIGIT -> */ new int[] { (0x04 << 16) | 14, (0x09 << 16) | 476, 0, (0x09 << 16) | 477, (0x0e << 16) | 15294 },
		/* MIXED -> */ new int[] { (0x05 << 16) | 29, (0x05 << 16) | 28, (0x0a << 16) | 958, 0, (0x05 << 16) | 30 },
		/* PUNCT -> */ new int[] { (0x05 << 16) | 31, (0x0a << 16) | 1020, (0x0a << 16) | 1022, (0x0a << 16) | 1021, 0 },
	};

	/**
	 * CHAR_MODES[mode][c] is the value byte c takes in that mode, and 0 means c cannot be written
	 * there. For example 'A' gives 'A' - 63 = 2 in UPPER, 'a' gives 2 in LOWER, '0' gives 2 in
	 * DIGIT, and space is 1 in the first three modes.
	 */
	private static final int[][] CHAR_MODES = new int[5][256];
	static
	{
		CHAR_MODES[0][' '] = 1;
		for (int c = 'A'; c <= 'Z'; c++)
			CHAR_MODES[0][c] = c - 63;
		CHAR_MODES[1][' '] = 1;
		for (int c = 'a'; c <= 'z'; c++)
			CHAR_MODES[1][c] = c - 95;
		CHAR_MODES[2][' '] = 1;
		for (int c = '0'; c <= '9'; c++)
			CHAR_MODES[2][c] = c - 46;
		CHAR_MODES[2][','] = 12;
		CHAR_MODES[2]['.'] = 13;
		// Each loop stores index i as the value of the character listed at position i.
		int[] mixedTable =
		{
			0, ' ', 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27, 28, 29, 30, 31,
			'@', '\\', '^', '_', '`', '|', '~', 0x7f
		};
		for (int i = 0; i < mixedTable.length; i++)
			CHAR_MODES[3][mixedTable[i]] = i;
		int[] punctTable =
		{
			0, '\r', 0, 0, 0, 0, '!', '\'', '#', '$', '%', '&', '\'', '(', ')',
			'*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'
		};
		// Zero entries mark positions with no character and are skipped.
		for (int i = 0; i < punctTable.length; i++)
		{
			if (punctTable[i] > 0)
				CHAR_MODES[4][punctTable[i]] = i;
		}
	}

	/**
	 * addShift reads an entry as its shift codeword. PUNCT (column 4) can be shifted to from
	 * UPPER, LOWER, DIGIT and MIXED.
	 */
	static final int[][] SHIFT_TABLE = new int[6][6]; // shift codes between modes, -1 where no shift exists
	static
	{
		for (int[] table : SHIFT_TABLE)
			Arrays.fill(table, -1);
		SHIFT_TABLE[0][4] = 0;
		SHIFT_TABLE[1][4] = 0;
		SHIFT_TABLE[1][0] = 28;
		SHIFT_TABLE[3][4] = 0;
		SHIFT_TABLE[2][4] = 0;
		SHIFT_TABLE[2][0] = 15;
	}

	private final byte[] input;

	public TextEncoder(byte[] input)
	{
		this.input = input;
	}

	/**
	 * Removes all states that are dominated by another state.
	 */
	private static Collection<EncodingState> pruneStates(Iterable<EncodingState> states)
	{
		List<EncodingState> best = new LinkedList<EncodingState>();//最有效的编码可供选择
		outer:
		for (EncodingState s : states)
		{
			// A candidate that a kept one dominates is dropped at once; otherwise it evicts every
			// kept candidate it dominates. Because dominates accepts equal cost, the first of two
			// equivalent candidates survives.
			for (Iterator<EncodingState> it = best.iterator(); it.hasNext();)
			{
				EncodingState b = it.next();
				if (b.dominates(s))
					continue outer;
				if (s.dominates(b))
					it.remove();
			}
			best.add(s);
		}
		return best;
	}

	private void addCharTransitions(EncodingState state, int pos, Collection<EncodingState> out)
	{
		// Masking maps signed bytes to 0–255 so they can index the 256-wide CHAR_MODES rows.
		char c = (char) (input[pos] & 0xff);
		// Whether the character is encodable in the current mode.
		boolean inCurrent = CHAR_MODES[state.getMode()][c] > 0;
		// The run-closing state is built once, lazily, and shared, so an open raw run always ends
		// at pos before any mode codeword.
		EncodingState noLatch = null;
		for (int mode = 0; mode <= 4; mode++)
		{
			int charMode = CHAR_MODES[mode][c];
			if (charMode > 0)
			{
				if (noLatch == null)
					noLatch = state.endBinaryShift(pos);
				// If the current mode cannot hold c, latch to every mode that can. If it can, stay
				// put (latchTo then adds no switch), but still try DIGIT as an alternative.
				if (!inCurrent || mode == state.getMode() || mode == 2)
				{
					out.add(noLatch.latchTo(mode, charMode));
				}
				// A shift writes c in another mode and keeps the current one, so it is offered
				// only when c is missing here and a shift code exists.
				if (!inCurrent && SHIFT_TABLE[state.getMode()][mode] >= 0)
				{
					out.add(noLatch.addShift(mode, charMode));
				}
			}
		}

		// A raw byte is offered when a run is already open or c has no value in the current mode.
		if (state.getCharCount() > 0 || CHAR_MODES[state.getMode()][c] == 0)
			out.add(state.appendChar(pos));
	}

	private static void addBinaryShift(EncodingState state, int pos, int count, Collection<EncodingState> out)
	{
		EncodingState noShift = state.endBinaryShift(pos);

		// Emit the pair code in PUNCT mode
		out.add(noShift.latchTo(4, count));
		if (state.getMode() != 4)
			out.add(noShift.addShift(4, count));

		// Example: ". " has count 3, giving DIGIT 16 - 3 = 13 ('.') and then DIGIT 1 (space); ", "
		// gives 12 (',') and then 1.
		if (count == 3 || count == 4)
		{
			// Encode the pair as DIGIT '.' or ',' followed by a DIGIT space.
			out.add(noShift.latchTo(2, 16 - count).latchTo(2, 1));
		}

		if (state.getCharCount() > 0)
			out.add(state.appendChar(pos).appendChar(pos + 1));
	}

	/**
	 * Returns the successor states for a character at position pos.
	 */
	private Collection<EncodingState> stepChar(Iterable<EncodingState> states, int pos)
	{
		List<EncodingState> successors = new LinkedList<EncodingState>();
		for (EncodingState s : states)
			addCharTransitions(s, pos, successors);
		return pruneStates(successors);
	}

	private static Collection<EncodingState> stepShift(Iterable<EncodingState> states, int pos, int count)
	{
		List<EncodingState> successors = new LinkedList<EncodingState>();
		for (EncodingState s : states)
			addBinaryShift(s, pos, count, successors);
		return pruneStates(successors);
	}

	public BitVector encode()
	{
		// Start in UPPER with no output and no open run; an empty input encodes this state.
		Collection<EncodingState> states = Collections.singletonList(EncodingState.INITIAL);

		for (int i = 0; i < input.length; i++)
		{
			byte c1 = i + 1 < input.length ? input[i + 1] : 0;
			byte c2 = input[i];
			int binaryShift = 0;
			// The pair codes are CR LF → 2, ". " → 3, ", " → 4 and ": " → 5; addBinaryShift also
			// writes them as PUNCT codewords.
			switch (c2)
			{
			case 13:
				if (c1 == 10)
					binaryShift = 2;
				break;
			case '.':
				if (c1 == ' ')
					binaryShift = 3;
				break;
			case ',':
				if (c1 == ' ')
					binaryShift = 4;
				break;
			case ':':
				if (c1 == ' ')
					binaryShift = 5;
				break;
			}
			if (binaryShift > 0)
			{
				states = stepShift(states, i, binaryShift);
				// Skips the pair's second byte, which stepShift already consumed.
				i++;
			}
			else
			{
				states = stepChar(states, i);
			}
		}

		// Pick the state with the lowest cost
		return Collections.min(states, new Comparator<EncodingState>()
		{
			@Override
			public int compare(EncodingState o1, EncodingState o2)
			{
				return compareCost(o1, o2);
			}

			public int compareCost(EncodingState o1, EncodingState o2)
			{
				return o1.getCost() - o2.getCost();
			}
		}).toBits(input);
	}
}

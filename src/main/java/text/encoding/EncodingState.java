/*
 * Represents one immutable point in the encoding search. It holds a backward-linked Token chain of
 * emitted codes, the current mode, the length of any open raw-byte run and the bits spent so far.
 * Every transition returns a new state that shares the old chain, so many candidates can branch
 * from one state. toBits closes the run and writes the chain in forward order.
 */
package text.encoding;

import java.util.Deque;
import java.util.LinkedList;

import util.bits.BitVector;

final class EncodingState
{
	static final EncodingState INITIAL = new EncodingState(Token.EMPTY, 0, 0, 0);
	private final Token node;
	private final int mode;
	private final int charCount;
	private final int cost;

	private EncodingState(Token node, int mode, int charCount, int cost)
	{
		this.node = node;
		this.mode = mode;
		this.charCount = charCount;
		this.cost = cost;
	}

	EncodingState appendChar(int position)
	{
		Token node = this.node;
		int mode = this.mode;
		int cost = this.cost;
		// Before a raw byte, a state in PUNCT or DIGIT latches to UPPER, costing the high half of
		// the entry: 4 bits from DIGIT, 5 from PUNCT.
		if (mode == 4 || mode == 2) // PUNCT or DIGIT
		{
			int t = TextEncoder.TRANSITIONS[mode][0]; // Switch to UPPER
			int tbits = t >> 16;
			node = node.add(t & 0xffff, tbits);
			cost += tbits;
			mode = 0; // Switch mode to UPPER
		}
		int wpc;
		// The 1st and 32nd bytes of a run cost 18 bits, the 63rd costs 9 and every other byte
		// costs 8; e.g. a 3-byte run costs 18 + 8 + 8 = 34.
		if (charCount == 0 || charCount == 31)
		{
			wpc = 18;
		}
		else if (charCount == 62)
		{
			wpc = 9;
		}
		else
		{
			wpc = 8;
		}

		EncodingState state = new EncodingState(node, mode, charCount + 1, cost + wpc);
		// A run is closed on reaching 2078 bytes, covering position + 1 - 2078 through position.
		if (state.charCount == 2078)
			return state.endBinaryShift(position + 1);
		return state;
	}

	EncodingState endBinaryShift(int position)
	{
		if (charCount == 0)
			return this;
		// The token records the run's start (position - charCount) and its length; the cost is
		// unchanged because appendChar already charged each byte.
		Token newNode = node.addBinaryShift(position - charCount, this.charCount);
		return new EncodingState(newNode, this.mode, 0, this.cost);
	}

	int getCharCount()
	{
		return charCount;
	}

	int getCost()
	{
		return cost;
	}

	int getMode()
	{
		return mode;
	}

	boolean dominates(EncodingState other)
	{
		// Example: a state at cost 40 in UPPER against one at 46 in LOWER gives 40 + 5 = 45 ≤ 46,
		// so it dominates.
		int cost = this.cost + (TextEncoder.TRANSITIONS[mode][other.mode] >> 16);
		// Adds 10 bits when the other state has an open run and this one has none or a longer one.
		if (other.charCount > 0 && (charCount == 0 || charCount > other.charCount))
			cost += 10;
		return cost <= other.cost;
	}

	EncodingState latchTo(int mode, int codeword)
	{
		int newCost = cost;
		Token newNode = node;
		if (mode != this.mode)
		{
			int t = TextEncoder.TRANSITIONS[this.mode][mode];
			int tbits = t >> 16;
			newNode = newNode.add(t & 0xffff, tbits);
			newCost += tbits;
		}

		// Codewords are 4 bits in DIGIT and 5 elsewhere; charCount resets to 0, so callers must
		// close any run first.
		int latchCost = mode == 2 ? 4 : 5;
		newNode = newNode.add(codeword, latchCost);
		return new EncodingState(newNode, mode, 0, newCost + latchCost);
	}

	EncodingState addShift(int mode, int codeword)
	{
		int newCost = cost;
		Token newNode = node;

		// The shift code's width follows the current mode, the shifted codeword is always 5 bits,
		// and the mode stays unchanged.
		int shiftCost = this.mode == 2 ? 4 : 5;

		newNode = newNode.add(TextEncoder.SHIFT_TABLE[this.mode][mode], shiftCost);
		newCost += shiftCost;
		newCost += 5;
		newNode = newNode.add(codeword, 5);

		return new EncodingState(newNode, this.mode, 0, newCost);
	}

	BitVector toBits(byte[] input)
	{
		// Closing at input.length flushes a run still open at the end.
		EncodingState end = this.endBinaryShift(input.length);
		// Tokens are linked backwards; reverse them into encoding order
		Deque<Token> nodes = new LinkedList<Token>();
		for (Token n = end.node; n != null; n = n.getPrevious())
			nodes.addFirst(n);

		BitVector bits = new BitVector();
		for (Token n : nodes)
			n.appendTo(bits, input);

		return bits;
	}

	@Override
	public String toString()
	{
		return String.format("%s bits=%d bytes=%d", TextEncoder.MODE_NAMES[mode], cost, charCount);
	}
}

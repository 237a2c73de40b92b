/*
 * Computes summary counts from a SparseIntArray of counts keyed by an int. It sums every value,
 * plus the values whose keys are above 16 and above 700. Summary holds the three sums, and minus
 * subtracts one summary from another field by field, so two snapshots can be compared.
 */
package stats;

import android.util.SparseIntArray;

public abstract class SparseStats {
    public static class Summary {
        public int getAbove16() {
            return this.above16;
        }

        public int getAbove700() {
            return this.above700;
        }

        int above16;
        int above700;
        int total;

        public Summary(int total, int above16, int above700) {
            this.total = total;
            this.above16 = above16;
            this.above700 = above700;
        }

        public int getTotal() {
            return this.total;
        }

        /**
         * Each field is subtracted on its own with plain int subtraction. For example, (10,4,1)
         * minus (6,3,1) gives (4,1,0). A negative result is possible if the argument is larger.
         */
        public Summary minus(Summary summary) {
            int newTotal = total - summary.getTotal();
            int newAbove16 = above16 - summary.getAbove16();
            int newAbove700 = above700 - summary.getAbove700();
            return new Summary(newTotal, newAbove16, newAbove700);
        }
    }

    // Sums the values of the first array: all of them, those with key > 16 and those with key > 700
    public static SparseStats.Summary summarize(SparseIntArray[] arrays) {
        int total;
        int above16 = 0;
        int above700 = 0;
        // A null array list, or a null first entry, gives a summary of (0,0,0). Only arrays[0] is
        // ever read.
        if (arrays == null || arrays[0] == null) {
            total = 0;
        } else {
            SparseIntArray array = arrays[0];
            int sum = 0;
            int countAbove16 = 0;
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                int value = array.valueAt(i);
                sum += value;
                // The comparisons are strict, so key 700 adds only to above16 and key 16 adds to
                // total alone. Key 800 with value 3 adds 3 to all three sums.
                if (key > 700) {
                    above700 += value;
                }
                if (key > 16) {
                    countAbove16 += value;
                }
            }
            total = sum;
            above16 = countAbove16;
        }
        return new Summary(total, above16, above700);
    }
}

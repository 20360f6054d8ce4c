/*
 * Stores three strings, two labels, a sort key and a checked flag. compareTo orders entries by
 * sortKey in descending order.
 */
package unnamed;

public final class SortEntry implements Comparable {
    public String first;
    public String second;
    public String third;
    public String labelA;
    public String sortKey;
    public String labelB;
    public boolean checked;

    public SortEntry() {
        this.checked = false;
    }

    /**
     * These constructors leave checked at Java's default false and sortKey null.
     */
    public SortEntry(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public SortEntry(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    private int reverseCompareKey(SortEntry other) {
        return -this.sortKey.compareTo(other.sortKey);
    }

    /**
     * Negating String.compareTo reverses the order, so "b" sorts before "a". A null sortKey on
     * either side throws NullPointerException, and a non-SortEntry argument throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(Object o) {
        return -this.sortKey.compareTo(((SortEntry) o).sortKey);
    }
}

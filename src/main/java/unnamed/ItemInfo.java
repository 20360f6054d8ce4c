/*
 * Holder for a title, a type byte, a size, a count and a name. Its accessors and full constructor
 * are private, so code elsewhere in the package can only use the no-arg constructor and the
 * package-private fields.
 */
package unnamed;

public final class ItemInfo
{

    String title;
    byte type;
    long size;
    int count;
    String name;

    /**
     * Leaves title and name null.
     */
    private ItemInfo(byte type, long size, int count) {
        this.type = type;
        this.size = size;
        this.count = count;
    }

    public ItemInfo() {
    }

    private String getTitle() {
        return this.title;
    }
    private void setTitle(String title) {
        this.title = title;
    }
    private byte getType() {
        return this.type;
    }
    private void setType(byte type) {
        this.type = type;
    }
    private long getSize() {
        return this.size;
    }
    private void setSize(long size) {
        this.size = size;
    }
    private int getCount() {
        return this.count;
    }
    private void setCount(int count) {
        this.count = count;
    }
    private String getName() {
        return this.name;
    }
    private void setName(String name) {
        this.name = name;
    }
}

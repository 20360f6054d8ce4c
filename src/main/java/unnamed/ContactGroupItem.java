/*
 * A group record with a name, an owner and a list of member strings. Apart from the two public
 * fields, only addMember is public; it ignores a null member and does nothing if the list has been
 * set to null.
 */
package unnamed;

import java.util.ArrayList;

public final class ContactGroupItem {
    public String name;
    public String owner;
    ArrayList members = new ArrayList();

    private String getName() {
        return this.name;
    }

    private void setMembers(ArrayList members) {
        this.members = members;
    }

    private String getOwner() {
        return this.owner;
    }

    private void setName(String name) {
        this.name = name;
    }

    private ArrayList getMembers() {
        return this.members;
    }

    private void setOwner(String owner) {
        this.owner = owner;
    }

    public final void addMember(String member) {
        if (this.members != null && member != null) {
            this.members.add(member);
        }
    }
}

/*
 * Mutable holder for a single int count, set through the constructor.
 */
package app.model;

public class IdHolder {
    public int count;

    public IdHolder(int count) {
        this.count = count;
    }

}

package app.transform;

/**
 * A Bluetooth device by its name and address.
 */
public class MacEntry {
    public String name;
    public String address;

    public MacEntry(String name, String address) {
        this.name = name;
        this.address = address;
    }
}

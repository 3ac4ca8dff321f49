/*
 * Lists network kinds with fixed codes 0 to 5; getValue exposes the code, and toString collapses
 * it to "unknow" for 0, "wifi" for 5 and "mobile" for any other.
 */
package org.GarreRen;

public enum NetworkType {
    Unknown(0),
    WWAN(1),
    WWAN2G(2),
    WWAN3G(3),
    WWAN4G(4),
    WiFi(5);

    private int value;

    private NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        String result = "";
        if (value == 0) {
            result = "unknow";
        } else if (value == 5) {
            result = "wifi";
        } else {
            result = "mobile";
        }
        return result;
    }

}

package com.hp.systinet.repository.sdm.properties;

/**
 * Stand-in for the hosting platform's Uuid: a value over a string.
 */
public class Uuid {
    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    public boolean equals(Object other) {
        return other instanceof Uuid && value.equals(((Uuid) other).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}

package com.seldato.model;

/**
 * One line of the game info shown on the server screen: a name and its value.
 */
public class InfoItem {

    private final String name;
    private final String value;

    public InfoItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

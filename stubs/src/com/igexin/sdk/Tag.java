// Stand-in for the Getui push SDK (not served by any registry here): a push tag, known by its name.
package com.igexin.sdk;

public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

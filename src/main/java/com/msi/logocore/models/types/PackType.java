/*
 * Names a pack type by its tid, the id packs carry.
 */
package com.msi.logocore.models.types;

public class PackType {
    private int tid;
    private String name;

    public int getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }
}

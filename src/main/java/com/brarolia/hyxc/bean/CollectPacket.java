package com.brarolia.hyxc.bean;

/**
 * A favourites folder of the signed-in user, with the number of trends in it.
 */
public class CollectPacket {
    private String id;
    private String name;
    private int count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Wraps a FriendSimpleEntity together with an alphaSort key, so friends can be grouped or ordered
 * by that key. The copying constructor duplicates the base entity's values into a new object,
 * leaving the source object unchanged.
 */
package com.fenvovio.keyikeyi.obj;

public class FriendSortEntity extends FriendSimpleEntity {

    public FriendSortEntity() {
        super();
    }

    /**
     * Reads seven values from entity, so a null entity throws NullPointerException. area is not
     * among the copied values, so the new object's area stays null until set.
     */
    public FriendSortEntity(FriendSimpleEntity entity, String alphaSort) {
        super(entity.getUid(), entity.getName(), entity.getNickname(), entity.getOther_name(), entity.getFace(), entity.getIs_close(), entity.getPhone());
        this.alphaSort = alphaSort;
    }

    private String alphaSort;

    /**
     * Places the parent's string inside this one with no separator, giving for example
     * FriendSortEntity{FriendSimpleEntity{...}alphaSort='A'}.
     */
    @Override
    public String toString() {
        return "FriendSortEntity{" +
                super.toString() +
                "alphaSort='" + alphaSort + '\'' +
                '}';
    }

    public String getAlphaSort() {
        return alphaSort;
    }

    public void setAlphaSort(String alphaSort) {
        this.alphaSort = alphaSort;
    }
}

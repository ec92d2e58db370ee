/*
 * Stand-in for the old Umeng socialize SDK's SocializeEntity: the share service's record of a
 * post (only its descriptor here).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}

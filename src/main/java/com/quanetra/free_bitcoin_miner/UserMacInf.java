package com.quanetra.free_bitcoin_miner;

/**
 * The device's record under mac/<id>. Firebase Realtime Database fills each public field from
 * the child key of the same name.
 */
public class UserMacInf {
    public long b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12;

    /**
     * Firebase needs this no-argument constructor to create the object before it fills the fields.
     */
    public UserMacInf() {
    }
}

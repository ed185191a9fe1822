package com.quanetra.free_bitcoin_miner;

/**
 * The user's record under users/<uid>. Firebase Realtime Database fills each public field from
 * the child key of the same name.
 */
public class UserInf {
    public String
            Name, Wallet, XapoEmail, Xapo, Notf, Msg, Cnt, Blnc, Bns, PrvBlnc, TBlnc, PenPay, PenPay2, TotPay,
            g1, g2, g3, g4;
    public int CountLog;
    public long CurTime, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12;

    /**
     * Firebase needs this no-argument constructor to create the object before it fills the fields.
     */
    public UserInf() {
    }
}

/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.quanetra.free_bitcoin_miner;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.quanetra.free_bitcoin_miner.permission.C2D_MESSAGE";
    }
}

package com.renmevel.util;

import java.util.UUID;

/**
 *  Utility to create Universally Unique IDs.
 */
public class UUIDGenerator {

    /**
     * A new random type-4 UUID string is returned on every call.
     */
    public static String getUniqueKey(){
        return UUID.randomUUID().toString();
    }
}

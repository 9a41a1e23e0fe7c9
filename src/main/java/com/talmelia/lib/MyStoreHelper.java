package com.talmelia.lib;

/**
 * The store's set-up flag. Billing is not part of this build, so nothing in the app sets it.
 */
public class MyStoreHelper {
    public static boolean hasSetUp = false;
}

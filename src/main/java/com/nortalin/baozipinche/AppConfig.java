/*
 * Holds one mutable static Debug flag, which defaults to false.
 */
package com.nortalin.baozipinche;

public final class AppConfig {

    public static boolean Debug = false;
}

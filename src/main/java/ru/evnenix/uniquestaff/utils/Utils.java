/*
 * Turns every & into the § color marker, so &aHi becomes §aHi.
 */
package ru.evnenix.uniquestaff.utils;

public class Utils {
    public static String setColor(String args) {
        args = args.replace("&","§");
        return args;
    }
}

/*
 * Holds the colored tag that ConsoleUtils puts before prefixed console messages.
 */
package ru.evnenix.uniquestaff.others;

public class Names {
    public static String uniquestaff = "&e&lUniqueStaff &8| ";
}

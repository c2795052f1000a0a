// Stand-in for the Paper API.
package org.bukkit;

public enum ChatColor {
    ;

    /**
     * Keeps the code's case (&A gives §A); Bukkit lowercases it.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll("(?i)" + altColorChar + "([0-9a-fk-orx])", "\u00a7$1");
    }
}

// Stand-in for GriefPrevention.
package me.ryanhamshire.GriefPrevention;

public class GriefPrevention extends org.bukkit.plugin.java.JavaPlugin {
    public static GriefPrevention instance;
    public DataStore dataStore;

    /**
     * Unlike GriefPrevention's, this loads no config or saved claims.
     */
    @Override
    public void onEnable() {
        instance = this;
        dataStore = new DataStore();
    }
}

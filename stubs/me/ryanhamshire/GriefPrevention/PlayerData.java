// Stand-in for GriefPrevention.
package me.ryanhamshire.GriefPrevention;

public class PlayerData {
    private final java.util.Vector<Claim> claims = new java.util.Vector<>();

    /**
     * Starts empty here; GriefPrevention fills it with the player's owned claims.
     */
    public java.util.Vector<Claim> getClaims() { return claims; }
}

// Stand-in for GriefPrevention.
package me.ryanhamshire.GriefPrevention;

/**
 * Empty, unlike GriefPrevention's Claim, which has an owner and bounds.
 */
public class Claim {}

package com.fenvoria;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe manager for short-lived claim tokens used by the CLAIM_CHAT delivery mode.
 *
 * <p>Each token maps a random string ID to the player's UUID and an expiry timestamp.
 */
public final class ClaimTokenManager {

    private final FenvoRia plugin;
    private final Map<String, ClaimToken> tokens = new ConcurrentHashMap<>();

    public ClaimTokenManager(FenvoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * Create a new claim token for the given player.
     * Any existing token of the player is replaced.
     *
     * @return the generated token ID
     */
    public String createToken(UUID playerUuid) {
        // Remove any existing token for this player first
        tokens.values().removeIf(t -> t.playerUuid().equals(playerUuid));

        // The token ID is the first 8 characters of a random UUID, i.e. 8 hex digits.
        String tokenId = UUID.randomUUID().toString().substring(0, 8);
        long expiryMinutes = plugin.getConfig().getLong("claim-token-expiry-minutes", 10L);
        // The default of 10 minutes gives expiresAt = now + 600000 ms.
        long expiresAt = System.currentTimeMillis() + (expiryMinutes * 60_000L);

        tokens.put(tokenId, new ClaimToken(playerUuid, expiresAt));

        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("[Debug] Created claim token " + tokenId
                    + " for " + playerUuid + " (expires in " + expiryMinutes + "m)");
        }

        return tokenId;
    }

    /**
     * Validate a claim token. An expired token is removed; a valid one is kept.
     *
     * @param tokenId    the token string to validate
     * @param callerUuid the UUID of the player attempting to claim
     * @return a {@link ValidationResult} indicating success or failure reason
     */
    public ValidationResult validate(String tokenId, UUID callerUuid) {
        ClaimToken token = tokens.get(tokenId);

        if (token == null) {
            return new ValidationResult(false, Reason.NOT_FOUND);
        }

        // The owner is checked before expiry. A wrong player's attempt leaves the token in place,
        // even an expired one, until purge removes it.
        if (!token.playerUuid().equals(callerUuid)) {
            return new ValidationResult(false, Reason.WRONG_PLAYER);
        }

        // The comparison is strict, so a token is still valid at its exact expiry millisecond.
        if (System.currentTimeMillis() > token.expiresAt()) {
            tokens.remove(tokenId);
            return new ValidationResult(false, Reason.EXPIRED);
        }

        // The token is not consumed here. It stays usable until invalidate or expiry removes it.
        return new ValidationResult(true, Reason.VALID);
    }

    /**
     * Remove a specific token.
     */
    public void invalidate(String tokenId) {
        tokens.remove(tokenId);
    }

    /**
     * Purge all expired tokens. Called periodically by the main plugin timer.
     */
    public void purgeExpired() {
        long now = System.currentTimeMillis();
        // Uses the same strict comparison as validate.
        tokens.values().removeIf(t -> now > t.expiresAt());
    }

    /**
     * Clear all tokens (called on plugin disable).
     */
    public void clear() {
        tokens.clear();
    }

    // -------------------------------------------------------------------------
    // Inner types
    // -------------------------------------------------------------------------

    private record ClaimToken(UUID playerUuid, long expiresAt) {}

    public enum Reason {
        VALID,
        NOT_FOUND,
        WRONG_PLAYER,
        EXPIRED
    }

    public record ValidationResult(boolean valid, Reason reason) {}
}

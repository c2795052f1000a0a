/*
 * Lets a player trade a claim token for the starter reward. The sender must be a player and the
 * arguments must be claim <token>. The player must not be in the rewarded set, and the token must
 * validate for that player's UUID. Only then does ChestPlaceListener.deliverAuto run, after which
 * the token is invalidated.
 */
package com.fenvoria;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles {@code /fenvoria claim <token>} (alias {@code /ck}), the command that a CLAIM_CHAT prompt runs.
 */
public final class CommandHandler implements CommandExecutor, TabCompleter {

    private final FenvoRia plugin;
    // Gives the reward through the same code as AUTO delivery.
    private final ChestPlaceListener delivery;

    public CommandHandler(FenvoRia plugin) {
        this.plugin = plugin;
        this.delivery = new ChestPlaceListener(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.msg("players-only"));
            return true;
        }
        // The word claim is matched ignoring case, and words after the token are ignored, so ck
        // CLAIM ab12cd34 x uses ab12cd34.
        if (args.length < 2 || !args[0].equalsIgnoreCase("claim")) {
            player.sendMessage(plugin.msg("usage", "{label}", label));
            return true;
        }

        UUID uuid = player.getUniqueId();
        // This check runs before validate, so a rewarded player gets already-rewarded even for a
        // bad or used token.
        if (plugin.getDataManager().isRewarded(uuid)) {
            player.sendMessage(plugin.msg("already-rewarded"));
            return true;
        }

        String tokenId = args[1];
        switch (plugin.getClaimTokenManager().validate(tokenId, uuid).reason()) {
            case NOT_FOUND -> player.sendMessage(plugin.msg("claim-not-found"));
            case WRONG_PLAYER -> player.sendMessage(plugin.msg("claim-wrong-player"));
            case EXPIRED -> player.sendMessage(plugin.msg("claim-expired"));
            case VALID -> {
                delivery.deliverAuto(player, uuid, plugin.getConfig().getBoolean("debug", false));
                // validate does not consume the token.
                plugin.getClaimTokenManager().invalidate(tokenId);
            }
        }
        // Always returns true, so Bukkit never adds the plugin.yml usage line on top of the
        // message already sent.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Only the first argument completes: ck cl gives [claim], while a second argument or a
        // non-matching prefix gives [].
        return args.length == 1 && "claim".startsWith(args[0].toLowerCase()) ? List.of("claim") : List.of();
    }
}

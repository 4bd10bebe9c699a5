package fun.elnefen.dontkillfriends.listener;

import fun.elnefen.dontkillfriends.AttackAttempt;
import fun.elnefen.dontkillfriends.DontKillFriends;
import fun.elnefen.dontkillfriends.MessageService;
import fun.elnefen.dontkillfriends.NotificationManager;
import fun.elnefen.dontkillfriends.PetOwnerInfo;
import fun.elnefen.dontkillfriends.PluginSettings;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Tameable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Cancels damage to tamed pets: from players other than the owner, from the owner when configured,
 * from hostile mobs and other tamed pets, and from the damage causes the config names. Handlers only
 * ever cancel, so their order does not matter.
 */
public final class PetProtectionListener implements Listener {

    private final DontKillFriends plugin;
    private final MessageService messageService;
    private final NotificationManager notificationManager;

    /**
     * The settings handed in at start are not kept: each event reads plugin.getSettings(), so that
     * a reload takes effect.
     */
    public PetProtectionListener(DontKillFriends plugin, PluginSettings settings, MessageService messageService,
            NotificationManager notificationManager) {
        this.plugin = plugin;
        this.messageService = messageService;
        this.notificationManager = notificationManager;
    }

    @EventHandler
    public void onPetDamagedByEntity(EntityDamageByEntityEvent event) {
        PluginSettings settings = plugin.getSettings();
        PetOwnerInfo owner = protectedOwner(event.getEntity(), settings);
        if (owner == null) {
            return;
        }
        Entity damager = event.getDamager();
        // An arrow's hit counts as its shooter's.
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Entity shooter) {
            damager = shooter;
        }

        if (damager instanceof Player player) {
            if (player.getUniqueId().equals(owner.getOwnerUuid())) {
                if (settings.isImmortalFromHost()) {
                    event.setCancelled(true);
                }
                return;
            }
            event.setCancelled(true);
            messageService.sendHitMessage(player, owner.isOwnerOnline());
            // A tamer without a UUID can't be told later, so nothing is queued for it.
            if (owner.getOwnerUuid() != null) {
                Entity pet = event.getEntity();
                notificationManager.addAttackAttempt(owner.getOwnerUuid(),
                        new AttackAttempt(player.getName(), player.getUniqueId(), pet.getType(), pet.getCustomName()));
                if (owner.isOwnerOnline()) {
                    notificationManager.sendNotifications(owner.getOnlineOwner());
                }
            }
        } else if (damager instanceof Tameable attacker && attacker.isTamed() && settings.isPreventTamedPetsAttack()) {
            event.setCancelled(true);
        } else if (damager instanceof Monster && settings.isPreventMobsAttackPets()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPetDamaged(EntityDamageEvent event) {
        PluginSettings settings = plugin.getSettings();
        if (protectedOwner(event.getEntity(), settings) == null) {
            return;
        }
        // Compared by name, as not every server version has every cause.
        String cause = event.getCause().name();
        if (cause.equals("CAMPFIRE") ? settings.isImmortalFromCampfire() : settings.isImmortalFromCause(cause)) {
            event.setCancelled(true);
        }
    }

    /**
     * The owner of a tamed pet that this plug-in protects, or null: for anything else, and for the
     * pets of offline owners when protect-offline-pets is off.
     */
    private PetOwnerInfo protectedOwner(Entity entity, PluginSettings settings) {
        if (!(entity instanceof Tameable pet) || !pet.isTamed()) {
            return null;
        }
        PetOwnerInfo owner = PetOwnerInfo.from(pet.getOwner());
        if (owner == null || (!settings.isProtectOfflinePets() && !owner.isOwnerOnline())) {
            return null;
        }
        return owner;
    }
}

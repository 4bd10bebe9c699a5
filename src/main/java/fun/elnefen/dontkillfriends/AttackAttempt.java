/*
 * Immutable record of one attempt to attack a pet: the attacker's name and UUID, the pet's entity
 * type and optional custom name, and the wall-clock time in milliseconds at which the object was
 * built.
 */
package fun.elnefen.dontkillfriends;

import java.util.UUID;

import org.bukkit.entity.EntityType;

public final class AttackAttempt {
    
    private final String attackerName;
    private final UUID attackerUUID;
    private final EntityType petType;
    private final String petName;
    private final long timestamp;

    public AttackAttempt(String attackerName, UUID attackerUUID, EntityType petType, String petName) {
        this.attackerName = attackerName;
        this.attackerUUID = attackerUUID;
        this.petType = petType;
        this.petName = petName;
        this.timestamp = System.currentTimeMillis();
    }

    public String getAttackerName() {
        return attackerName;
    }

    public UUID getAttackerUUID() {
        return attackerUUID;
    }

    public EntityType getPetType() {
        return petType;
    }

    public String getPetName() {
        return petName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Uses the custom name when it is non-null and non-empty, otherwise the enum constant's name,
     * so an unnamed wolf gives "WOLF".
     */
    public String getPetDisplayName() {
        return (petName != null && !petName.isEmpty()) ? petName : petType.name();
    }
}

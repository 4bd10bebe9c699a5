/* Stand-in server: the pets, mobs and arrows that console lines make. Not part of the Spigot API. */
package standin;

import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Tameable;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Entities hold only a type and a name, and pets, mobs and arrows add an owner or shooter fixed
 * when they are built.
 */
class StandInEntity implements Entity {
    private final EntityType type;
    private final String customName;

    StandInEntity(EntityType type, String customName) {
        this.type = type;
        this.customName = customName;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    static final class Pet extends StandInEntity implements Tameable {
        private final AnimalTamer owner;

        Pet(EntityType type, String name, AnimalTamer owner) {
            super(type, name);
            this.owner = owner;
        }

        @Override
        public boolean isTamed() {
            // Tamed exactly when an owner was given.
            return owner != null;
        }

        @Override
        public AnimalTamer getOwner() {
            return owner;
        }
    }

    static final class Mob extends StandInEntity implements Monster {
        Mob(EntityType type) {
            super(type, null);
        }
    }

    static final class Arrow extends StandInEntity implements Projectile {
        private final ProjectileSource shooter;

        Arrow(ProjectileSource shooter) {
            super(EntityType.ARROW, null);
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }
}

// Stand-in for the host (the cursedfate mod): the entity that a domain expansion places in the world.
package cursedfate.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DomainExpansionEntityEntity extends LivingEntity {
    public DomainExpansionEntityEntity(Level level) {
        super(level, "Domain Expansion");
    }
}

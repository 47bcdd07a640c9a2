// Stand-in for the host (the cursedfate mod): the variables it attaches to each player.
package cursedfate.network;

import net.minecraftforge.common.capabilities.Capability;

public class CursedfateModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>();

    public static class PlayerVariables {
        public String CursedEnergyColour = "";
    }
}

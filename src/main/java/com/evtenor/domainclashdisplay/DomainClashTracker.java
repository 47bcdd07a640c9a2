/*
 * Builds a live domain-clash readout on the server for every player who is clashing. When an END
 * tick lands on a multiple of UPDATE_INTERVAL_TICKS, onServerTick asks findState for each online
 * player. findState reads flags and scores from persistent NBT on the player, the nearest clashing
 * domain entity and the other clashers around it, and packs them into a ClashState. sendUpdate
 * sends that state as a ClashOverlayS2CPacket to players marked through markOverlayClient, and as
 * built text to everyone else. The static OVERLAY_CLIENTS set and the per-instance
 * activeLastUpdate set make sure a player who stops clashing gets exactly one clear message.
 * Display names and colours come from DomainID, add-on markers or readable forms of identifier
 * strings.
 */
package com.evtenor.domainclashdisplay;

import com.evtenor.domainclashdisplay.network.ClashOverlayS2CPacket;
import com.evtenor.domainclashdisplay.network.NetworkHandler;

import cursedfate.entity.DomainExpansionEntityEntity;
import cursedfate.network.CursedfateModVariables;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DomainClashTracker {

    /**
     * onServerTick does its work only when the m_129921_ counter is divisible by this value, so
     * updates are at most one run in five counted ticks.
     */
    private static final int UPDATE_INTERVAL_TICKS = 5;
    /**
     * remainingTicks subtracts the elapsed clash seconds from this total.
     */
    private static final int CLASH_DURATION_SECONDS = 16;
    /**
     * Static, so every tracker instance shares it; markOverlayClient adds to it and logout removes
     * from it.
     */
    private static final Set<UUID> OVERLAY_CLIENTS = ConcurrentHashMap.newKeySet();

    /**
     * Players who got a clash update on the previous run. A player in this set but not in the
     * current run gets a single clear message.
     */
    private final Set<UUID> activeLastUpdate = ConcurrentHashMap.newKeySet();

    /**
     * A null player, or one for whom NetworkHandler.isRemotePresent is false at this moment, is
     * not recorded. isOverlayClient checks presence again on every send.
     */
    public static void markOverlayClient(ServerPlayer player) {
        if (player != null && NetworkHandler.isRemotePresent(player)) {
            OVERLAY_CLIENTS.add(player.m_20148_());
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the player from both sets means a later login must be marked again before
        // packets are used. It also stops a stale clear being sent for the old id.
        if (event.getEntity() instanceof ServerPlayer player) {
            OVERLAY_CLIENTS.remove(player.m_20148_());
            activeLastUpdate.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only END-phase events whose counter is divisible by 5 go on. For example, counts 100 and
        // 105 update, while 101 to 104 return here.
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % UPDATE_INTERVAL_TICKS != 0) {
            return;
        }

        MinecraftServer server = event.getServer();
        // Collects this run's clashing players. It is built fresh each run so it can be compared
        // with activeLastUpdate afterwards.
        Set<UUID> activeNow = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ClashState state = findState(player);
            if (state == null) {
                continue;
            }
            activeNow.add(player.m_20148_());
            sendUpdate(player, state);
        }

        // Players who were active last run but have no state now get one clear. An id that
        // m_11259_ no longer resolves gives null and is skipped.
        for (UUID previous : activeLastUpdate) {
            if (!activeNow.contains(previous)) {
                ServerPlayer player = server.m_6846_().m_11259_(previous);
                if (player != null) {
                    clearUpdate(player);
                }
            }
        }

        // The set is replaced only after the clear loop has read it. On the next run a cleared
        // player is no longer in it, so the clear is not repeated.
        activeLastUpdate.clear();
        activeLastUpdate.addAll(activeNow);
    }

    /**
     * Overlay clients get the active flag set to true, both names, both scores, the remaining
     * ticks and both colours. Other players get the same data flattened by actionbarText and
     * passed to m_5661_ with true.
     */
    private static void sendUpdate(ServerPlayer player, ClashState state) {
        if (isOverlayClient(player)) {
            NetworkHandler.sendToPlayer(player, new ClashOverlayS2CPacket(
                    true,
                    state.selfStyle().name(),
                    state.opponentStyle().name(),
                    state.selfScore(),
                    state.opponentScore(),
                    state.remainingTicks(),
                    state.selfStyle().color(),
                    state.opponentStyle().color()
            ));
        } else {
            player.m_5661_(Component.m_237113_(actionbarText(state)), true);
        }
    }

    /**
     * Undoes whichever channel sendUpdate would use: an inactive packet for overlay clients, or an
     * empty component that replaces the earlier text.
     */
    private static void clearUpdate(ServerPlayer player) {
        if (isOverlayClient(player)) {
            NetworkHandler.sendToPlayer(player, ClashOverlayS2CPacket.inactive());
        } else {
            player.m_5661_(Component.m_237113_(""), true);
        }
    }

    /**
     * The player must be both marked and still report the remote channel. If the second check
     * fails, the text path is used instead of a packet.
     */
    private static boolean isOverlayClient(ServerPlayer player) {
        return OVERLAY_CLIENTS.contains(player.m_20148_()) && NetworkHandler.isRemotePresent(player);
    }

    /**
     * Any failed step returns null, and null means no update this run. The steps are: the player's
     * own DomainClashing flag, a clashing domain within range, and at least two clashers around
     * that domain.
     */
    private static ClashState findState(ServerPlayer player) {
        if (!isClashing(player)) {
            return null;
        }

        DomainExpansionEntityEntity domain = nearestClashingDomain(player);
        if (domain == null) {
            return null;
        }

        // The count of two includes the player when the player is inside the domain's box. So one
        // player plus one opponent is the smallest case that passes.
        List<LivingEntity> clashers = clashingEntities(domain);
        if (clashers.size() < 2) {
            return null;
        }

        double selfScore = domainDamage(player);
        // The opponent is the other clasher with the highest DomainDamage, not the nearest one,
        // even though the list is sorted by distance.
        LivingEntity opponent = clashers.stream()
                .filter(entity -> entity != player)
                .max(Comparator.comparingDouble(DomainClashTracker::domainDamage))
                .orElse(null);
        if (opponent == null) {
            return null;
        }

        // The fallback names and colours appear only when the style lookup has nothing better,
        // such as a blank caster name or a missing capability.
        return new ClashState(
                selfScore,
                domainDamage(opponent),
                domainStyle(player, "Your Domain", 0x5DB7FF),
                domainStyle(opponent, "Enemy Domain", 0xFF5A5A),
                remainingTicks(domain)
        );
    }

    /**
     * Looks in a box around the player made with m_82400_(60.0). It keeps only domain entities
     * that carry the DomainClashing flag, then picks the one with the smallest m_20280_ to the
     * player.
     */
    private static DomainExpansionEntityEntity nearestClashingDomain(ServerPlayer player) {
        Vec3 center = player.m_20182_();
        AABB box = new AABB(center, center).m_82400_(60.0);
        return player.m_284548_()
                .m_6443_(DomainExpansionEntityEntity.class, box, DomainClashTracker::isClashing)
                .stream()
                .min(Comparator.comparingDouble(domain -> domain.m_20280_(player)))
                .orElse(null);
    }

    /**
     * The box around the domain is made with m_82400_(30.0). The domain entity itself is dropped,
     * and the rest are ordered by m_20238_ from the domain centre, nearest first.
     */
    private static List<LivingEntity> clashingEntities(DomainExpansionEntityEntity domain) {
        Vec3 center = domain.m_20182_();
        AABB box = new AABB(center, center).m_82400_(30.0);
        return domain.m_9236_().m_6443_(LivingEntity.class, box, DomainClashTracker::isClashing)
                .stream()
                .filter(entity -> entity != domain)
                .sorted(Comparator.comparingDouble(entity -> entity.m_20238_(center)))
                .toList();
    }

    /**
     * Example: with DomainClashingTick 10 and DomainTicking 5, the result is (16 - 10) * 20 - 5 =
     * 115 ticks. Once DomainClashingTick reaches 16 the value goes negative and is clamped to 0.
     */
    private static int remainingTicks(DomainExpansionEntityEntity domain) {
        CompoundTag data = domain.getPersistentData();
        double clashSeconds = data.m_128459_("DomainClashingTick");
        double tickInSecond = data.m_128459_("DomainTicking");
        return Math.max(0, (int) Math.ceil(((CLASH_DURATION_SECONDS - clashSeconds) * 20.0) - tickInSecond));
    }

    /**
     * A null entity counts as not clashing, so the stream filters need no null checks of their
     * own.
     */
    private static boolean isClashing(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_("DomainClashing");
    }

    /**
     * A null entity scores 0.0, which keeps the comparator in findState from failing.
     */
    private static double domainDamage(Entity entity) {
        return entity == null ? 0.0 : entity.getPersistentData().m_128459_("DomainDamage");
    }

    /**
     * Checks in this order: a null entity uses the fallbacks; a blank DomainID uses the caster's
     * name and colour; a listed id uses a fixed name and colour whatever the caster;
     * customdomainid checks add-on markers; any other id is turned into a readable name.
     */
    private static DomainStyle domainStyle(Entity entity, String fallbackName, int fallbackColor) {
        if (entity == null) {
            return new DomainStyle(fallbackName, fallbackColor);
        }

        String casterName = casterName(entity, fallbackName);
        int casterColor = casterCursedEnergyColor(entity, fallbackColor);
        String id = entity.getPersistentData().m_128461_("DomainID");
        if (id == null || id.isBlank()) {
            return new DomainStyle(casterName, casterColor);
        }

        // Because the id is normalised first, spellings such as "Malevolent_Shrine" and
        // "malevolent-shrine" both reach the same case.
        return switch (normalizeDomainId(id)) {
            case "malevolentshrine" -> new DomainStyle("Malevolent Shrine", 0xE82935);
            case "incompletemalevolentshrine" -> new DomainStyle("Incomplete Shrine", 0xF05A32);
            case "unlimitedvoid", "infinitevoid" -> new DomainStyle("Unlimited Void", 0x62C7FF);
            case "authenticmutuallove" -> new DomainStyle("Authentic Mutual Love", 0xFF4FC3);
            case "idledeathgamble" -> new DomainStyle("Idle Death Gamble", 0x31D56E);
            case "celestialopera" -> new DomainStyle("Celestial Opera", 0x1E2A5E);
            case "ironofthecoffinmountain" -> new DomainStyle("Coffin of the Iron Mountain", 0xF07A24);
            case "soulshrine" -> new DomainStyle("Soul Shrine", 0xB62452);
            case "auraalshamak" -> new DomainStyle("Al Shamak", 0x5A2CA0);
            case "disasterplants" -> new DomainStyle("Flowering Grounds", 0x57B85A);
            case "maliceandlight" -> new DomainStyle("Malice and Light", 0xC9B7FF);
            case "mydomainul" -> new DomainStyle("Modulo Yuji Domain", 0xD9365C);
            case "customdomainid" -> customDomainStyle(entity, casterName, casterColor);
            default -> unknownDomainStyle(id, casterName, casterColor);
        };
    }

    /**
     * Example: "Unlimited-Void!" becomes "unlimitedvoid". Letters outside a to z are removed after
     * lowercasing.
     */
    private static String normalizeDomainId(String id) {
        return id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * A recognised add-on marker wins over any inferred name. Only in the inferred case does the
     * caster's colour carry through.
     */
    private static DomainStyle customDomainStyle(Entity entity, String fallbackName, int fallbackColor) {
        DomainStyle known = knownAddonDomainStyle(entity);
        if (known != null) {
            return known;
        }

        return new DomainStyle(inferCustomDomainName(entity, fallbackName), fallbackColor);
    }

    /**
     * Example: the id "cursedfate:domain_fx" gives the path "domain_fx", which becomes "Domain
     * FX". That name normalises to "domainfx", which counts as generic, so the caster name is used
     * instead.
     */
    private static DomainStyle unknownDomainStyle(String id, String fallbackName, int fallbackColor) {
        String name = readableNameFromIdentifier(id, false);
        return new DomainStyle(name.isBlank() ? fallbackName : name, fallbackColor);
    }

    /**
     * Markers are tested in a fixed order and the first match wins. The last style needs both a
     * floor or wall marker and a music marker.
     */
    private static DomainStyle knownAddonDomainStyle(Entity entity) {
        CompoundTag data = entity.getPersistentData();

        if (hasDomainMarker(data, "bookworm_cursed_fate_addon")) {
            return new DomainStyle("The Forbidden Library", 0xC7924D);
        }
        if (hasDomainMarker(data, "cursedfate_roslon_antigravity")) {
            return new DomainStyle("Event Horizon", 0x9B1D45);
        }
        if (hasDomainMarker(data, "kashimo")) {
            return new DomainStyle("Mythical Beast Amber", 0x77E6FF);
        }
        if (hasDomainMarker(data, "cursed_fate_roslon_wither_rose")) {
            return new DomainStyle("Black Rose Necropolis", 0x8B2A61);
        }
        if (hasDomainMarker(data, "cursedfate_roslon_meimei")) {
            return new DomainStyle("Black Market Sky", 0xC28B33);
        }
        if (hasDomainMarker(data, "cursedfate_roslon_angel")) {
            return new DomainStyle("God's Law", 0xFFE08A);
        }
        if (hasDomainMarker(data, "minecraft:dirt") && hasDomainMarker(data, "modid:music")) {
            return new DomainStyle("Perfect Future Sight", 0xA77844);
        }

        return null;
    }

    /**
     * The marker and the three layout strings are normalised the same way. A marker matches if it
     * appears as a substring anywhere in the floor, wall or music value.
     */
    private static boolean hasDomainMarker(CompoundTag data, String marker) {
        String needle = normalizeDomainId(marker);
        return normalizeDomainId(data.m_128461_("DomainFloor")).contains(needle)
                || normalizeDomainId(data.m_128461_("DomainWall")).contains(needle)
                || normalizeDomainId(data.m_128461_("DomainMusic")).contains(needle);
    }

    private static String casterName(Entity entity, String fallbackName) {
        String name = entity.m_5446_().getString();
        return name == null || name.isBlank() ? fallbackName : name;
    }

    /**
     * An entity without the player-variables capability, or with an unrecognised colour name,
     * keeps fallbackColor.
     */
    private static int casterCursedEnergyColor(Entity entity, int fallbackColor) {
        return entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .map(variables -> cursedEnergyColor(variables.CursedEnergyColour, fallbackColor))
                .orElse(fallbackColor);
    }

    /**
     * Formatting codes and quotes are removed before matching. A missing or empty colour maps to
     * blue, just as "blue" does.
     */
    private static int cursedEnergyColor(String color, int fallbackColor) {
        String key = cleanIdentifier(color == null ? "" : color).toLowerCase(Locale.ROOT);
        return switch (key) {
            case "red" -> 0xB30000;
            case "blue", "" -> 0x00BFFF;
            case "green" -> 0x00FF3A;
            case "yellow" -> 0xFFE000;
            case "purple" -> 0xB300EB;
            case "black" -> 0x333333;
            case "pink" -> 0xFF66B3;
            default -> fallbackColor;
        };
    }

    /**
     * Explicit name keys are tried first and may return generic-sounding names. Next come the
     * layout keys, which reject generic names, then DomainID, and finally the caster name.
     */
    private static String inferCustomDomainName(Entity entity, String fallbackName) {
        CompoundTag data = entity.getPersistentData();

        String explicit = firstReadableName(data, true,
                "DomainName",
                "DomainDisplayName",
                "CustomDomainName",
                "DomainTitle");
        if (!explicit.isBlank()) {
            return explicit;
        }

        String fromLayout = firstReadableName(data, false,
                "DomainFloor",
                "DomainWall",
                "DomainMusic");
        if (!fromLayout.isBlank()) {
            return fromLayout;
        }

        String fromId = readableNameFromIdentifier(data.m_128461_("DomainID"), false);
        return fromId.isBlank() ? fallbackName : fromId;
    }

    /**
     * Returns the first key whose value gives a non-blank readable name, or "" when none does.
     */
    private static String firstReadableName(CompoundTag data, boolean allowGeneric, String... keys) {
        for (String key : keys) {
            String value = data.m_128461_(key);
            String name = readableNameFromIdentifier(value, allowGeneric);
            if (!name.isBlank()) {
                return name;
            }
        }
        return "";
    }

    /**
     * Example: "modid:textures/block/IronCoffinWall.png" gives the path "IronCoffinWall", which
     * becomes "Iron Coffin Wall". It normalises to "ironcoffinwall", which is not generic, so it
     * is kept.
     */
    private static String readableNameFromIdentifier(String value, boolean allowGeneric) {
        if (value == null) {
            return "";
        }

        String cleaned = cleanIdentifier(value);
        if (cleaned.isBlank() || cleaned.equalsIgnoreCase("null")) {
            return "";
        }

        String path = resourcePath(cleaned);
        String name = domainNameFromId(path);
        if (!allowGeneric && isGenericDomainName(name)) {
            return "";
        }

        return name;
    }

    /**
     * Removes each section-sign formatting code together with the character after it, turns double
     * quotes into spaces, and trims the result.
     */
    private static String cleanIdentifier(String value) {
        return value.replaceAll("\\u00A7.", "")
                .replace('"', ' ')
                .trim();
    }

    /**
     * Drops a namespace before the first colon, any folders, and the last extension. A trailing
     * slash leaves the path as it is, and a leading dot such as ".hidden" is kept.
     */
    private static String resourcePath(String value) {
        int colon = value.indexOf(':');
        String path = colon >= 0 ? value.substring(colon + 1) : value;
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        if (slash >= 0 && slash < path.length() - 1) {
            path = path.substring(slash + 1);
        }

        int dot = path.lastIndexOf('.');
        if (dot > 0) {
            path = path.substring(0, dot);
        }

        return path;
    }

    private static boolean isGenericDomainName(String name) {
        String normalized = normalizeDomainId(name);
        return normalized.isBlank()
                || normalized.equals("customdomainid")
                || normalized.equals("customdomain")
                || normalized.equals("domainid")
                || normalized.equals("domain")
                || normalized.equals("domainfloor")
                || normalized.equals("domainwall")
                || normalized.equals("domainmusic")
                || normalized.equals("roslondomain")
                || normalized.startsWith("domainfx")
                || normalized.startsWith("blockdomainfx")
                || normalized.endsWith("domainground")
                || normalized.endsWith("domainwall")
                || normalized.endsWith("domainwalls")
                || normalized.endsWith("domainfloor")
                || normalized.endsWith("domainmusic")
                || normalized.endsWith("fxoffground")
                || normalized.endsWith("fxoffwall");
    }

    /**
     * Example: "HTTPServer_fx" becomes "HTTPServer fx". A space goes before the S because it is
     * upper case and sits between an upper-case P and a lower-case e. Title-casing then gives
     * "Http Server FX", since only "fx" is in the acronym list.
     */
    private static String domainNameFromId(String id) {
        String spaced = id.replace('_', ' ')
                .replace('-', ' ')
                .replace('.', ' ')
                .trim();
        if (spaced.isEmpty()) {
            return "Unknown Domain";
        }

        StringBuilder builder = new StringBuilder();
        char previous = 0;
        for (int i = 0; i < spaced.length(); i++) {
            char current = spaced.charAt(i);
            char next = i + 1 < spaced.length() ? spaced.charAt(i + 1) : 0;
            if (i > 0
                    && Character.isUpperCase(current)
                    && (Character.isLowerCase(previous)
                    || (Character.isUpperCase(previous) && Character.isLowerCase(next)))) {
                builder.append(' ');
            }
            builder.append(current);
            previous = current;
        }

        // Splitting on runs of whitespace collapses the double spaces that can come from both
        // separators and the camel-case breaks.
        String[] words = builder.toString().trim().split("\\s+");
        builder.setLength(0);
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            String lower = word.toLowerCase(Locale.ROOT);
            if (isAcronym(lower)) {
                builder.append(lower.toUpperCase(Locale.ROOT));
            } else {
                builder.append(Character.toUpperCase(lower.charAt(0)));
                if (lower.length() > 1) {
                    builder.append(lower.substring(1));
                }
            }
        }

        return builder.length() == 0 ? "Unknown Domain" : builder.toString();
    }

    /**
     * Only these five lowercase words are written fully in upper case; every other word is
     * title-cased.
     */
    private static boolean isAcronym(String word) {
        return word.equals("ce")
                || word.equals("ct")
                || word.equals("id")
                || word.equals("fx")
                || word.equals("ul");
    }

    /**
     * Example: "Unlimited Void 30 [<<<<<<<<<<<<<<>>>>] Enemy 10  6s". The seconds are rounded up
     * from the ticks, so 115 ticks shows as 6s.
     */
    private static String actionbarText(ClashState state) {
        return state.selfStyle().name() + " " + formatScore(state.selfScore())
                + " " + asciiBar(state.selfScore(), state.opponentScore())
                + " " + state.opponentStyle().name() + " " + formatScore(state.opponentScore())
                + "  " + Math.max(0, (int) Math.ceil(state.remainingTicks() / 20.0)) + "s";
    }

    /**
     * Example: with self 30 and opponent 10 the total is 40, and 18 * 30 / 40 = 13.5 rounds to 14.
     * That gives 14 '<' followed by 4 '>'. If both scores are zero or negative, each side gets 9.
     */
    private static String asciiBar(double self, double opponent) {
        int width = 18;
        double total = Math.max(0.0, self) + Math.max(0.0, opponent);
        int selfWidth = total <= 0.0 ? width / 2 : (int) Math.round(width * Math.max(0.0, self) / total);
        selfWidth = Math.max(0, Math.min(width, selfWidth));

        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < width; i++) {
            builder.append(i < selfWidth ? '<' : '>');
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Values within 0.05 of a whole number print as integers, so 12.03 shows as "12" and 12.46 as
     * "12.5". Locale.ROOT keeps a dot as the decimal mark.
     */
    private static String formatScore(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.05) {
            return Integer.toString((int) Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * A display name paired with a 0xRRGGBB colour packed into an int.
     */
    private record DomainStyle(String name, int color) {
    }

    /**
     * A snapshot taken from one player's side. The self fields describe that player, and the
     * opponent fields describe the highest-scoring other clasher.
     */
    private record ClashState(
            double selfScore,
            double opponentScore,
            DomainStyle selfStyle,
            DomainStyle opponentStyle,
            int remainingTicks
    ) {
    }
}

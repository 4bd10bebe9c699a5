/*
 * Queues attack attempts on a player's pets per owner UUID and later turns them into one chat line
 * per attacker, with a hover tooltip listing the pets that were hit. Each add runs inside the
 * map's compute. It drops entries older than seven days and caps each owner's list at 64 by
 * evicting the oldest. sendNotifications takes the owner's whole list out of the map, groups it by
 * attacker name, and builds each message from language templates. Messages are rendered through
 * reflected Adventure components when those classes loaded and the server is not Folia. Otherwise,
 * or when the Adventure path throws, they use BungeeCord components with hex codes converted
 * through ColorUtil.
 */
package fun.elnefen.dontkillfriends;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class NotificationManager {
    /**
     * Caps the number of distinct pet-name lines in one tooltip; attempts on pets beyond this are
     * summed into a single closing line.
     */
    private static final int MAX_TOOLTIP_ITEMS = 10;
    /**
     * Per-owner queue limit: when a list already holds this many, index 0 is evicted before the
     * new attempt is added, so the size never exceeds 64.
     */
    private static final int MAX_PENDING_PER_OWNER = 64;
    /**
     * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000; the L suffixes keep the
     * product in long arithmetic.
     */
    private static final long MAX_PENDING_AGE_MS = 7 * 24L * 60L * 60L * 1000L;

    // Cached reflection classes
    private static final boolean ADVENTURE_AVAILABLE;
    /**
     * Filled by the static block and read only on paths reached when ADVENTURE_AVAILABLE is true,
     * so a partial load that leaves some of them set is never used.
     */
    private static Class<?> componentClass;
    private static Class<?> hoverEventClass;
    private static Class<?> hoverEventSourceClass;
    private static Class<?> textColorClass;
    private static Class<?> textDecorationClass;

    private final JavaPlugin plugin;
    private final LanguageManager languageManager;
    /**
     * One list per owner, created in addAttackAttempt and removed whole by sendNotifications or
     * clearAll; a list is only mutated inside compute for its key.
     */
    private final Map<UUID, List<AttackAttempt>> pendingNotifications = new ConcurrentHashMap<>();

    static {
        // Any missing class sets the flag false, so every Adventure class must resolve for the
        // reflective path to be chosen.
        boolean adventure;
        try {
            componentClass = Class.forName("net.kyori.adventure.text.Component");
            hoverEventClass = Class.forName("net.kyori.adventure.text.event.HoverEvent");
            hoverEventSourceClass = Class.forName("net.kyori.adventure.text.event.HoverEventSource");
            textColorClass = Class.forName("net.kyori.adventure.text.format.TextColor");
            textDecorationClass = Class.forName("net.kyori.adventure.text.format.TextDecoration");
            adventure = true;
        } catch (ClassNotFoundException ignored) {
            adventure = false;
        }
        ADVENTURE_AVAILABLE = adventure;
    }

    public NotificationManager(JavaPlugin plugin, LanguageManager languageManager) {
        this.plugin = plugin;
        this.languageManager = languageManager;
    }

    public void addAttackAttempt(UUID ownerUUID, AttackAttempt attempt) {
        // compute holds the owner's entry while it runs, so pruning, the size check, eviction and
        // the add happen as one step: two callers can't both see 63 entries and push the list past
        // the cap, and sendNotifications can't remove the list between the lookup and the add.
        pendingNotifications.compute(ownerUUID, (ignored, existing) -> {
            // The first attempt for an owner creates the list; returning it from compute stores it
            // under the key.
            List<AttackAttempt> attempts = existing != null ? existing : new CopyOnWriteArrayList<>();
            // Pruning runs before the size check, so expired entries free slots first: a full list
            // of 64 with 5 entries older than seven days shrinks to 59, and nothing is evicted.
            pruneExpired(attempts);
            if (attempts.size() >= MAX_PENDING_PER_OWNER) {
                // Adds go to the end, so index 0 is the oldest surviving attempt.
                attempts.remove(0);
            }
            attempts.add(attempt);
            return attempts;
        });
    }

    /**
     * Removes the owner's list before reading it, so each queued attempt is delivered at most
     * once; attempts added after the removal go into a fresh list for a later call.
     */
    public void sendNotifications(Player owner) {
        List<AttackAttempt> attempts = pendingNotifications.remove(owner.getUniqueId());
        // A null result means nothing was queued for this owner; compute always adds one attempt,
        // so a stored list is never empty.
        if (attempts == null || attempts.isEmpty()) return;

        // Group attempts by attacker name
        Map<String, List<AttackAttempt>> groupedByAttacker = new LinkedHashMap<>();
        for (AttackAttempt attempt : attempts) {
            groupedByAttacker.computeIfAbsent(attempt.getAttackerName(), k -> new ArrayList<>()).add(attempt);
        }

        // Send notification for each attacker
        for (Map.Entry<String, List<AttackAttempt>> entry : groupedByAttacker.entrySet()) {
            sendNotification(owner, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Discards every queued attempt for every owner without sending anything.
     */
    public void clearAll() {
        pendingNotifications.clear();
    }

    /**
     * Drops attempts older than seven days relative to now; runs inside the owner's compute.
     */
    private void pruneExpired(List<AttackAttempt> attempts) {
        // Example: with now = 1,000,000,000,000 the cutoff is 999,395,200,000; only attempts
        // strictly older are removed, so one exactly seven days old stays.
        long cutoff = System.currentTimeMillis() - MAX_PENDING_AGE_MS;
        attempts.removeIf(attempt -> attempt.getTimestamp() < cutoff);
    }

    /**
     * Sends one line for a single attacker, and that attacker's attempts fill the tooltip; it
     * returns silently when the main template is blank.
     */
    private void sendNotification(Player owner, String attackerName, List<AttackAttempt> attempts) {
        // Check if attacker is online
        Player attacker = Bukkit.getPlayerExact(attackerName);
        // getPlayerExact needs the full name, so an attacker who is not found counts as offline.
        boolean isAttackerOnline = attacker != null && attacker.isOnline();
        String onlineStatus = isAttackerOnline
                ? languageManager.getMessage("online", "Online")
                : languageManager.getMessage("offline", "Offline");

        // Build main notification message
        String notificationMsg = languageManager.getMessage("notification-message",
                " &#ff5e1a🔔 &f{player} &7attempted to attack your pets");
        // A null or blank main template suppresses the whole notification for this attacker,
        // tooltip included, and the attempts are already gone from the queue.
        if (notificationMsg == null || notificationMsg.trim().isEmpty()) return;
        notificationMsg = notificationMsg.replace("{player}", attackerName);

        // This marker carries the hover tooltip; unlike the main template it is not checked for
        // blankness.
        String infoText = languageManager.getMessage("notification-info", " &#1ad5ff\u2139");

        // Build tooltip
        List<String> tooltipLines = buildTooltipLines(attackerName, onlineStatus, attempts);

        // Send with hex color support
        if (ADVENTURE_AVAILABLE && !ServerPlatform.isFolia()) {
            sendAdventureMessage(owner, notificationMsg, infoText, tooltipLines);
        } else {
            sendBungeeMessage(owner, notificationMsg, infoText, tooltipLines);
        }
    }

    /**
     * Counts attempts per pet display name in first-seen order and emits one templated line per
     * pet, up to ten, adding a count suffix when a pet was hit more than once. It then appends a
     * line for the attempts on pets left out. It returns an empty list when the tooltip template
     * is blank.
     */
    private List<String> buildTooltipLines(String attackerName, String onlineStatus, List<AttackAttempt> attempts) {
        List<String> tooltipLines = new ArrayList<>();

        // Group by pet display name
        Map<String, Integer> petCounts = new LinkedHashMap<>();
        for (AttackAttempt attempt : attempts) {
            String petName = attempt.getPetDisplayName();
            // Example: attempts on pets A, B, A give {A=2, B=1}, in that order.
            petCounts.put(petName, petCounts.getOrDefault(petName, 0) + 1);
        }

        String tooltipTemplate = languageManager.getMessage("notification-tooltip",
                "&7Player: &#ff5e1a{player} &7({online-offline}) \u2192 &7Pet: &#ff5e1a{pet}");
        if (tooltipTemplate == null || tooltipTemplate.trim().isEmpty()) return tooltipLines;

        // shownCount counts emitted lines and shownAttempts counts the attempts those lines cover;
        // their difference from the total feeds the closing line.
        int shownCount = 0;
        int shownAttempts = 0;
        for (Map.Entry<String, Integer> entry : petCounts.entrySet()) {
            // Stops after ten pet lines; the remaining entries are only counted through
            // shownAttempts.
            if (shownCount >= MAX_TOOLTIP_ITEMS) {
                break;
            }
            String tooltipLine = tooltipTemplate
                    .replace("{player}", attackerName)
                    .replace("{online-offline}", onlineStatus == null ? "" : onlineStatus)
                    .replace("{pet}", entry.getKey());
            // The suffix is added only for counts above one; with the default template, three
            // attempts on one pet append " &7(x3)".
            if (entry.getValue() > 1) {
                String countTemplate = languageManager.getMessage("notification-tooltip-count", " &7(x{count})");
                if (countTemplate != null && !countTemplate.trim().isEmpty()) {
                    tooltipLine = tooltipLine + countTemplate.replace("{count}", String.valueOf(entry.getValue()));
                }
            }
            tooltipLines.add(tooltipLine);
            shownCount++;
            shownAttempts += entry.getValue();
        }

        // Counts the attempts on the pet names that were not shown. With 13 names hit once each,
        // 10 lines are shown and the end line reports 3.
        int remainingAttempts = attempts.size() - shownAttempts;
        // When every pet fits in ten lines, all attempts are shown, the remainder is 0 and no
        // closing line is added.
        if (remainingAttempts > 0) {
            String tooltipEnd = languageManager.getMessage("notification-tooltip-end", "&7And &#ff5e1a{count} &7more attempt(s)");
            if (tooltipEnd != null && !tooltipEnd.trim().isEmpty()) {
                tooltipLines.add(tooltipEnd.replace("{count}", String.valueOf(remainingAttempts)));
            }
        }
        return tooltipLines;
    }

    // Adventure API using reflection
    private void sendAdventureMessage(Player owner, String mainMessage, String infoText, List<String> tooltipLines) {
        try {
            // Parse main message (with hex colors)
            Object mainComponent = parseAdventureText(mainMessage);

            // Parse info text (with hex colors)
            Object infoComponent = parseAdventureText(infoText);

            // Parse tooltip lines and combine into one hover text
            Object hoverText = null;
            // One newline component is built once and reused between all tooltip lines.
            Method newlineMethod = componentClass.getMethod("newline");
            Object newline = newlineMethod.invoke(null);

            for (String tooltipLine : tooltipLines) {
                Object lineComponent = parseAdventureText(tooltipLine);
                // Adventure components are immutable, so each append returns a new component that
                // must be reassigned. Three lines become line1, newline, line2, newline, line3,
                // with no trailing newline.
                if (hoverText == null) {
                    hoverText = lineComponent;
                } else {
                    // Add newline between tooltip lines
                    Method appendMethod = componentClass.getMethod("append", componentClass);
                    hoverText = appendMethod.invoke(hoverText, newline);
                    hoverText = appendMethod.invoke(hoverText, lineComponent);
                }
            }

            // An empty tooltip list, for example from a blank tooltip template, still gets an
            // empty hover text so showText has an argument.
            if (hoverText == null) {
                // If no tooltip lines, create empty text
                Method textMethod = componentClass.getMethod("text", String.class);
                hoverText = textMethod.invoke(null, "");
            }

            // Create hover event with parsed tooltip components
            Method showTextMethod = hoverEventClass.getMethod("showText", componentClass);
            Object hoverEvent = showTextMethod.invoke(null, hoverText);

            // Apply hover event to info component
            // Component declares hoverEvent for the HoverEventSource that HoverEvent implements.
            Method hoverEventMethod = componentClass.getMethod("hoverEvent", hoverEventSourceClass);
            // Only the info marker gets the hover; the main message part carries none.
            Object infoWithHover = hoverEventMethod.invoke(infoComponent, hoverEvent);

            // Combine main + info
            Method appendMethod = componentClass.getMethod("append", componentClass);
            Object finalComponent = appendMethod.invoke(mainComponent, infoWithHover);

            // Send message using Component-compatible method
            Method sendMessageMethod = Player.class.getMethod("sendMessage", componentClass);
            sendMessageMethod.invoke(owner, finalComponent);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to send Adventure message, using fallback: " + e.getMessage());
            sendBungeeMessage(owner, mainMessage, infoText, tooltipLines);
        }
    }

    // Parse text with hex colors using Adventure API
    private Object parseAdventureText(String text) {
        try {
            Method emptyMethod = componentClass.getMethod("empty");
            Object result = emptyMethod.invoke(null);

            // Pattern to match hex codes like &#ff5e1a
            Pattern hexPattern = Pattern.compile("&#([A-Fa-f0-9]{6})");
            Matcher matcher = hexPattern.matcher(text);

            int lastEnd = 0;
            Object currentHexColor = null;

            while (matcher.find()) {
                // Add text before hex code
                if (matcher.start() > lastEnd) {
                    String beforeHex = text.substring(lastEnd, matcher.start());
                    Object beforeComponent = parseLegacyColors(beforeHex, currentHexColor);
                    Method appendMethod = componentClass.getMethod("append", componentClass);
                    result = appendMethod.invoke(result, beforeComponent);
                    // The hex color has been consumed by the segment just appended, so the
                    // following text starts uncolored unless another code follows.
                    currentHexColor = null; // Reset hex color after applying
                }

                // Get hex color
                String hex = matcher.group(1);
                // Six hex digits are at most 0xFFFFFF = 16,777,215, which always fits in an int.
                int color = Integer.parseInt(hex, 16);
                Method colorMethod = textColorClass.getMethod("color", int.class);
                currentHexColor = colorMethod.invoke(null, color);

                lastEnd = matcher.end();
            }

            // Add remaining text
            if (lastEnd < text.length()) {
                String remaining = text.substring(lastEnd);
                Object remainingComponent = parseLegacyColors(remaining, currentHexColor);
                Method appendMethod = componentClass.getMethod("append", componentClass);
                result = appendMethod.invoke(result, remainingComponent);
            }

            return result;
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to parse Adventure text: " + e.getMessage());
            try {
                Method textMethod = componentClass.getMethod("text", String.class);
                return textMethod.invoke(null, text);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    // Parse legacy color codes (&e, &c, etc.) and apply hex color if provided
    private Object parseLegacyColors(String text, Object hexColor) {
        try {
            Method emptyMethod = componentClass.getMethod("empty");
            Object result = emptyMethod.invoke(null);
            // The hex color from parseAdventureText is only the starting color; the first legacy
            // color code in the segment replaces it.
            Object currentColor = hexColor;
            Set<Object> decorations = new HashSet<>();
            StringBuilder content = new StringBuilder();

            // Get TextDecoration constants
            Method valueOfMethod = textDecorationClass.getMethod("valueOf", String.class);
            Object boldDec = valueOfMethod.invoke(null, "BOLD");
            Object italicDec = valueOfMethod.invoke(null, "ITALIC");
            Object underlineDec = valueOfMethod.invoke(null, "UNDERLINED");
            Object strikethroughDec = valueOfMethod.invoke(null, "STRIKETHROUGH");

            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // A lone & as the last character fails the bounds check and is kept as literal
                // text.
                if (chars[i] == '&' && i + 1 < chars.length) {
                    char code = chars[i + 1];

                    // If we have content, create component with current style
                    if (content.length() > 0) {
                        // Flushing before applying the code keeps the preceding text in its old
                        // style.
                        Object textComponent = createAdventureTextComponent(content.toString(), currentColor, decorations);
                        Method appendMethod = componentClass.getMethod("append", componentClass);
                        result = appendMethod.invoke(result, textComponent);
                        content.setLength(0);
                    }

                    // Process formatting code
                    switch (code) {
                        // Each digit or letter a–f sets a fixed RGB color; a color code leaves
                        // bold, italic and the other decorations in place.
                        case '0': currentColor = createTextColor(0x000000); break;
                        case '1': currentColor = createTextColor(0x0000AA); break;
                        case '2': currentColor = createTextColor(0x00AA00); break;
                        case '3': currentColor = createTextColor(0x00AAAA); break;
                        case '4': currentColor = createTextColor(0xAA0000); break;
                        case '5': currentColor = createTextColor(0xAA00AA); break;
                        case '6': currentColor = createTextColor(0xFFAA00); break;
                        case '7': currentColor = createTextColor(0xAAAAAA); break;
                        case '8': currentColor = createTextColor(0x555555); break;
                        case '9': currentColor = createTextColor(0x5555FF); break;
                        case 'a': currentColor = createTextColor(0x55FF55); break;
                        case 'b': currentColor = createTextColor(0x55FFFF); break;
                        case 'c': currentColor = createTextColor(0xFF5555); break;
                        case 'd': currentColor = createTextColor(0xFF55FF); break;
                        case 'e': currentColor = createTextColor(0xFFFF55); break;
                        case 'f': currentColor = createTextColor(0xFFFFFF); break;
                        case 'l': decorations.add(boldDec); break;
                        case 'm': decorations.add(strikethroughDec); break;
                        case 'n': decorations.add(underlineDec); break;
                        case 'o': decorations.add(italicDec); break;
                        // Reset drops the color, including a hex starting color, and every
                        // decoration.
                        case 'r':
                            currentColor = null;
                            decorations.clear();
                            break;
                    }
                    // Skips the code character whether or not the switch recognised it, so "&x"
                    // produces no output.
                    i++; // Skip color code character
                } else {
                    content.append(chars[i]);
                }
            }

            // Add remaining content
            if (content.length() > 0) {
                Object textComponent = createAdventureTextComponent(content.toString(), currentColor, decorations);
                Method appendMethod = componentClass.getMethod("append", componentClass);
                result = appendMethod.invoke(result, textComponent);
            }

            return result;
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to parse legacy colors: " + e.getMessage());
            try {
                Method textMethod = componentClass.getMethod("text", String.class);
                return textMethod.invoke(null, text);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Returns null on failure, which createAdventureTextComponent treats as "no color".
     */
    private Object createTextColor(int color) {
        try {
            Method colorMethod = textColorClass.getMethod("color", int.class);
            return colorMethod.invoke(null, color);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Obtains a builder from Component.text() and calls its methods through the first implemented
     * interface whose name contains "Builder", or through the concrete builder class when there is
     * none. It sets content, color and decorations and then builds. When that throws, it falls
     * back to a plain text component with color only, or to null.
     */
    private Object createAdventureTextComponent(String content, Object color, Set<Object> decorations) {
        try {
            Method textMethod = componentClass.getMethod("text");
            Object builder = textMethod.invoke(null);

            // Get builder class and its interfaces to find content() method
            Class<?> builderClass = builder.getClass();
            Class<?>[] interfaces = builderClass.getInterfaces();
            Class<?> builderInterface = null;

            // Try to find ComponentBuilder interface
            for (Class<?> iface : interfaces) {
                String ifaceName = iface.getName();
                // Any name containing "ComponentBuilder" also contains "Builder", so in effect the
                // first interface with "Builder" in its name wins.
                if (ifaceName.contains("ComponentBuilder") || ifaceName.contains("Builder")) {
                    builderInterface = iface;
                    break;
                }
            }

            // If no interface found, try to use the builder class itself
            Class<?> targetClass = builderInterface != null ? builderInterface : builderClass;

            // Call content method
            Method contentMethod = targetClass.getMethod("content", String.class);
            // Builder methods return the builder, and reassigning after each call keeps the chain
            // whether or not they return the same instance.
            builder = contentMethod.invoke(builder, content);

            if (color != null) {
                Method colorMethod = targetClass.getMethod("color", textColorClass);
                builder = colorMethod.invoke(builder, color);
            }

            // HashSet order does not matter here because each decorate call only turns one
            // decoration on.
            for (Object dec : decorations) {
                Method decorateMethod = targetClass.getMethod("decorate", textDecorationClass);
                builder = decorateMethod.invoke(builder, dec);
            }

            Method buildMethod = targetClass.getMethod("build");
            return buildMethod.invoke(builder);
        } catch (Exception e) {
            // Final fallback: create simple component with applied style if possible
            try {
                Method textMethod = componentClass.getMethod("text", String.class);
                Object simpleComponent = textMethod.invoke(null, content);
                // Apply color if available
                if (color != null) {
                    try {
                        Class<?> styleClass = Class.forName("net.kyori.adventure.text.format.Style");
                        Method styleMethod = styleClass.getMethod("style", textColorClass);
                        Object style = styleMethod.invoke(null, color);
                        Method componentStyleMethod = componentClass.getMethod("style", styleClass);
                        simpleComponent = componentStyleMethod.invoke(simpleComponent, style);
                    } catch (Exception e2) {
                        // If styling fails, component without color is fine
                    }
                }
                return simpleComponent;
            } catch (Exception e3) {
                plugin.getLogger().warning("Failed to create Adventure text component: " + e.getMessage());
                return null;
            }
        }
    }

    // Bungee API fallback with manual hex color support
    private void sendBungeeMessage(Player owner, String mainMessage, String infoText, List<String> tooltipLines) {
        // Parse main message (with hex colors)
        BaseComponent[] mainComponents = parseBungeeTextWithHex(mainMessage);
        // Wrapping each parsed array in its own TextComponent lets the hover be set on the info
        // part alone.
        TextComponent mainComponent = new TextComponent(mainComponents);

        // Parse info text (with hex colors)
        BaseComponent[] infoComponents = parseBungeeTextWithHex(infoText);
        TextComponent infoComponent = new TextComponent(infoComponents);

        // Build hover text with color support
        ComponentBuilder hoverBuilder = new ComponentBuilder("");
        for (int i = 0; i < tooltipLines.size(); i++) {
            String legacyLine = ColorUtil.translateHexColorCodes(tooltipLines.get(i));
            BaseComponent[] lineComponents = TextComponent.fromLegacyText(legacyLine);
            hoverBuilder.append(lineComponents);
            // A newline goes between lines only, never after the last one.
            if (i < tooltipLines.size() - 1) {
                hoverBuilder.append("\n");
            }
        }
        BaseComponent[] hoverComponents = hoverBuilder.create();

        infoComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverComponents));

        // Combine main + info
        BaseComponent[] finalMessage = new ComponentBuilder("")
            .append(mainComponent)
            .append(infoComponent)
            .create();

        owner.spigot().sendMessage(finalMessage);
    }

    // Parse text with hex colors for BungeeAPI
    private BaseComponent[] parseBungeeTextWithHex(String text) {
        // First convert hex to legacy format, then translate color codes
        String legacyText = ColorUtil.translateHexColorCodes(text);
        return TextComponent.fromLegacyText(legacyText);
    }
}

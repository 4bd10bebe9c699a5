package fun.elnefen.dontkillfriends;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Turns the '&' colour codes of the language files, hex codes included, into section-sign codes.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * "&#ff5e1a&fHi" becomes "§x§f§f§5§e§1§a§fHi".
     */
    public static String translateHexColorCodes(String text) {
        // Hex is converted first so the pattern still sees the "&#" form; the translation then
        // turns the remaining '&' codes into section signs.
        return ChatColor.translateAlternateColorCodes('&', convertHexToLegacy(text));
    }

    // Convert hex codes (&#RRGGBB) to legacy color codes (§x§r§r§g§g§b§b format)
    private static String convertHexToLegacy(String text) {
        // Pattern to match hex codes like &#ff5e1a
        Pattern hexPattern = Pattern.compile("&#([A-Fa-f0-9]{6})");
        Matcher matcher = hexPattern.matcher(text);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String hex = matcher.group(1);
            // Convert &#RRGGBB to §x§r§r§g§g§b§b format
            StringBuilder legacy = new StringBuilder("§x");
            // "&#ff5e1a" becomes "§x§f§f§5§e§1§a": the marker followed by each hex digit, each
            // prefixed with the section sign.
            for (int i = 0; i < hex.length(); i++) {
                legacy.append('§').append(hex.charAt(i));
            }
            // The replacement contains only section signs, 'x' and hex digits, never '$' or '\',
            // so appendReplacement needs no quoting.
            matcher.appendReplacement(result, legacy.toString());
        }
        matcher.appendTail(result);
        return result.toString();
    }
}

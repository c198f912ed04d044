/* Stand-in for the ImageMessage library's ImageMessage (stubs/lib, packed into the plugin jar): only what SystemManager calls. */
package com.bobacadodl.imgmessage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * An image drawn in chat: scaled to height x height, one chat line a row, each pixel the given
 * char in the nearest of the 16 chat colours. Text may stand to the right of the rows.
 */
public class ImageMessage {
    /** The characters one chat line holds. */
    private static final int LINE_WIDTH = 53;
    /** The colours of ChatColor's values, in their order. */
    private static final int[] RGB = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final String[] lines;
    private final int height;

    public ImageMessage(BufferedImage image, int height, char imgChar) {
        this.height = height;
        this.lines = new String[height];
        BufferedImage scaled = new BufferedImage(height, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, height, height, null);
        graphics.dispose();
        for (int y = 0; y < height; y++) {
            StringBuilder line = new StringBuilder();
            for (int x = 0; x < height; x++) {
                line.append(nearest(scaled.getRGB(x, y))).append(imgChar);
            }
            lines[y] = line.append(ChatColor.values()[15]).toString();
        }
    }

    private static ChatColor nearest(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < RGB.length; i++) {
            long red = ((rgb >> 16) & 0xFF) - ((RGB[i] >> 16) & 0xFF);
            long green = ((rgb >> 8) & 0xFF) - ((RGB[i] >> 8) & 0xFF);
            long blue = (rgb & 0xFF) - (RGB[i] & 0xFF);
            long distance = red * red + green * green + blue * blue;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return ChatColor.values()[best];
    }

    /** Text line i stands to the right of row i. */
    public ImageMessage appendText(String... text) {
        for (int i = 0; i < Math.min(text.length, lines.length); i++) {
            lines[i] += " " + text[i];
        }
        return this;
    }

    /** As appendText, each line centred in the rest of the chat line. */
    public ImageMessage appendCenteredText(String... text) {
        for (int i = 0; i < Math.min(text.length, lines.length); i++) {
            int free = LINE_WIDTH - height - text[i].replaceAll("\u00A7.", "").length();
            StringBuilder padding = new StringBuilder();
            for (int space = 0; space < free / 2; space++) {
                padding.append(' ');
            }
            lines[i] += padding + text[i];
        }
        return this;
    }

    public void sendToPlayer(Player player) {
        for (String line : lines) {
            player.sendMessage(line);
        }
    }
}

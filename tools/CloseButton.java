// Makes the placeholder of the upload form's close button (mipmap/dialog_cover_close.png): one solid
// disc carrying the word 关闭 in a font the machine has (Debian's fonts-wqy-zenhei), readable on the
// dark toolbar. Run from the project root: java tools/CloseButton.java
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CloseButton {
    public static void main(String[] args) throws Exception {
        int size = 96;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xD93A3A));
        g.fillOval(0, 0, size, size);
        Font font = Font.createFonts(new File("/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc"))[0];
        g.setFont(font.deriveFont(Font.BOLD, 34f));
        FontMetrics m = g.getFontMetrics();
        String word = "关闭";
        g.setColor(Color.WHITE);
        g.drawString(word, (size - m.stringWidth(word)) / 2, (size - m.getHeight()) / 2 + m.getAscent());
        g.dispose();
        ImageIO.write(image, "png", new File("src/main/res/mipmap/dialog_cover_close.png"));
    }
}

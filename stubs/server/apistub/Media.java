package apistub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stands in for the media files of the app's backend: solid-colour PNG pictures and a tiny
 * playable MP4 (one 16x16 H.264 frame coded as I_PCM, shown for one second), the colour taken from
 * the file's name, so every picture and video id gets its own colour.
 */
final class Media {

    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stub page</title></head>"
            + "<body><h1>Stub page</h1><p>Served by the API stand-in.</p></body></html>";

    private Media() {
    }

    static int rgb(String name) {
        float hue = (float) (((name.hashCode() & 0x7fffffff) * 0.6180339887) % 1.0);
        return Color.HSBtoRGB(hue, 0.6f, 0.85f) & 0xffffff;
    }

    /** Pictures named v* are covers (3:4), bg* backgrounds (16:9), the rest squares. */
    static byte[] png(String name) {
        int w = name.startsWith("bg") ? 160 : name.startsWith("v") ? 90 : 64;
        int h = name.startsWith("bg") ? 90 : name.startsWith("v") ? 120 : 64;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb(name)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static byte[] mp4(String name) {
        int c = rgb(name), r = c >> 16, g = (c >> 8) & 0xff, b = c & 0xff;
        int y = clip(16 + (66 * r + 129 * g + 25 * b) / 256);
        int cb = clip(128 + (-38 * r - 74 * g + 112 * b) / 256);
        int cr = clip(128 + (112 * r - 94 * g - 18 * b) / 256);
        byte[] sps = be(1, 0x67, 0x42, 0xC0, 0x0A, 0xDA, 0x79);   // baseline, 16x16, poc type 2
        byte[] pps = be(1, 0x68, 0xCE, 0x38, 0x80);
        // IDR slice: header, one I_PCM macroblock (256 luma, 64 + 64 chroma samples), trailing bits
        byte[] frame = new byte[4 + 5 + 384 + 1];
        System.arraycopy(be(1, 0, 0, 1, 0x86, 0x65, 0x88, 0x84, 0x86, 0x80), 0, frame, 0, 9);
        for (int i = 0; i < 384; i++) {
            frame[9 + i] = (byte) (i < 256 ? y : i < 320 ? cb : cr);
        }
        frame[393] = (byte) 0x80;
        byte[] ftyp = box("ftyp", ascii("isom"), be(4, 512), ascii("isomiso2avc1mp41"));
        byte[] avcc = box("avcC", be(1, 1, 0x42, 0xC0, 0x0A, 0xFF, 0xE1, 0, sps.length), sps, be(1, 1, 0, pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], be(2, 1, 0, 0), new byte[12], be(2, 16, 16), be(4, 0x480000, 0x480000, 0),
                be(2, 1), new byte[32], be(2, 0x18, 0xffff), avcc);
        int mdatAt = ftyp.length + 8;
        byte[] stbl = box("stbl", box("stsd", be(4, 0, 1), avc1), box("stts", be(4, 0, 1, 1, 1000)),
                box("stsc", be(4, 0, 1, 1, 1, 1)), box("stsz", be(4, 0, 0, 1, frame.length)), box("stco", be(4, 0, 1, mdatAt)));
        byte[] minf = box("minf", box("vmhd", be(4, 1, 0, 0)), box("dinf", box("dref", be(4, 0, 1), box("url ", be(4, 1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", be(4, 0, 0, 0, 1000, 1000), be(2, 0x55C4, 0)),
                box("hdlr", be(4, 0, 0), ascii("vide"), be(4, 0, 0, 0), ascii("Video\0")), minf);
        byte[] matrix = be(4, 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] tkhd = box("tkhd", be(4, 3, 0, 0, 1, 0, 1000, 0, 0), be(2, 0, 0, 0, 0), matrix, be(4, 16 << 16, 16 << 16));
        byte[] mvhd = box("mvhd", be(4, 0, 0, 0, 1000, 1000, 0x10000), be(2, 0x100, 0), be(4, 0, 0), matrix, be(4, 0, 0, 0, 0, 0, 0, 2));
        // mdat goes first so its offset is known before the sample table is written
        return concat(ftyp, box("mdat", frame), box("moov", mvhd, box("trak", tkhd, mdia)));
    }

    private static int clip(int v) {
        return Math.max(16, Math.min(235, v));
    }

    private static byte[] box(String type, byte[]... parts) {
        int len = 8;
        for (byte[] p : parts) {
            len += p.length;
        }
        return concat(be(4, len), ascii(type), concat(parts));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Each value as a big-endian number of the given width in bytes. */
    private static byte[] be(int width, int... v) {
        byte[] out = new byte[v.length * width];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i / width] >> (8 * (width - 1 - i % width)));
        }
        return out;
    }
}

/*
 * Stand-in for the emulator's Sprite, which places a frame in its image by the row count
 * instead of the column count, so a pixel-level collision on any frame after the first of a
 * strip reads outside the image. It holds only the members the game calls; frames are taken
 * from the image row by row, and a transform keeps the sprite's place.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    public static final int TRANS_MIRROR_ROT90 = 7;

    private Image image;
    private int frameWidth, frameHeight, frame, transform;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    /**
     * Frame sizes that do not divide the image are accepted here, unlike MIDP's Sprite, which
     * throws IllegalArgumentException.
     */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        setImage(image, frameWidth, frameHeight);
    }

    public void setImage(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        if (frame >= frameCount()) {
            frame = 0;
        }
        setTransform(transform);
    }

    /**
     * No range check, unlike MIDP's Sprite, which throws IndexOutOfBoundsException for a frame
     * outside its sequence.
     */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getFrame() {
        return frame;
    }

    public void nextFrame() {
        frame = (frame + 1) % frameCount();
    }

    public void setTransform(int transform) {
        this.transform = transform;
        // The transforms that turn the frame a quarter have bit 2 set; they swap its sides.
        if ((transform & 4) != 0) {
            setSize(frameHeight, frameWidth);
        } else {
            setSize(frameWidth, frameHeight);
        }
    }

    public final boolean collidesWith(Sprite s, boolean pixelLevel) {
        if (!isVisible() || !s.isVisible()) {
            return false;
        }
        // The places are read once: the game moves sprites from more than one thread.
        int x = getX(), y = getY(), sx = s.getX(), sy = s.getY();
        int left = Math.max(x, sx);
        int top = Math.max(y, sy);
        int width = Math.min(x + getWidth(), sx + s.getWidth()) - left;
        int height = Math.min(y + getHeight(), sy + s.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left - x, top - y, width, height);
        int[] theirs = s.pixels(left - sx, top - sy, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(image, frameX(), frameY(), frameWidth, frameHeight, transform, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    private int frameCount() {
        return (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
    }

    private int frameX() {
        return frame % (image.getWidth() / frameWidth) * frameWidth;
    }

    private int frameY() {
        return frame / (image.getWidth() / frameWidth) * frameHeight;
    }

    // The ARGB pixels of an area of the current frame as it is drawn.
    private int[] pixels(int x, int y, int width, int height) {
        int[] argb = new int[width * height];
        Image.createImage(image, frameX(), frameY(), frameWidth, frameHeight, transform).getRGB(argb, 0, width, x, y, width, height);
        return argb;
    }
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Created once per MIDlet; a startApp after a pause shows the same screen again.
 */
public final class EMidlet extends MIDlet {

    private GameScreen screen;

    public void startApp() {
        // The host calls startApp again after a pause, so the game is created only once.
        if (screen == null) {
            screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}

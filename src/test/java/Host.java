import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The game started the way the handset starts it, in MicroEmulator's headless mode inside the
 * test JVM, and driven through the host's keys, touches and calls.
 */
final class Host {

    static final int KEY_UP = Canvas.KEY_NUM2, KEY_DOWN = Canvas.KEY_NUM8, KEY_LEFT = Canvas.KEY_NUM4, KEY_RIGHT = Canvas.KEY_NUM6, KEY_FIRE = Canvas.KEY_NUM5;
    /**
     * Used both as screenState values and as menuSelection indexes; EXIT is selection 6, and MENU
     * is only a state.
     */
    static final int CONTINUE = 1, GAME_PLAY = 2, SOUND = 3, HELP = 4, ABOUT = 5, MENU = 10;

    /**
     * Headless.main is called only for the first start in this JVM; later starts reuse the running
     * emulator.
     */
    private static boolean running;
    final GameScreen game;

    private Host(GameScreen game) {
        this.game = game;
    }

    /** Starts the MIDlet as the host does (again after the first time) and waits for it to show. */
    static Host start() throws Exception {
        // Read before starting, so the game screen left from an earlier start is not taken for the
        // new one.
        final Displayable before = current();
        if (running) {
            // Common keeps its instance in a private field, reached by reflection to start the
            // MIDlet again.
            Field common = Common.class.getDeclaredField("instance");
            common.setAccessible(true);
            ((Common) common.get(null)).initMIDlet(true);
        } else {
            running = true;
            // The game loads from the test classpath, so the cast to GameScreen and the reflection
            // on its fields work.
            Headless.main(new String[] {"--usesystemclassloader", "--device", "handset/device.xml", "EMidlet"});
        }
        await("the game shows", () -> current() instanceof GameScreen && current() != before);
        return new Host((GameScreen) current());
    }

    /** Starts the MIDlet and waits through the intro for the menu. */
    static Host menu() throws Exception {
        Host host = start();
        host.awaitState(MENU);
        return host;
    }

    /** Starts the MIDlet and plays START from the menu. */
    static Host play() throws Exception {
        Host host = menu();
        host.key(KEY_FIRE);
        // GAME_PLAY alone is not enough: the hero sprite and the unstopped loop are awaited too.
        await("level 1 plays", () -> host.state() == GAME_PLAY && host.sprite("heroSprite") != null && !host.bool("stopped"));
        return host;
    }

    /** The host ends the MIDlet, as it does when the user leaves it, and what it leaves running of it stops. */
    void close() throws Exception {
        // A MIDlet still running is destroyed; one that has ended itself is waited out first.
        if (bool("running")) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
        } else {
            awaitEnd();
        }
        set("running", false);
        Timer timer = (Timer) get("timer");
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Waits until the MIDlet has ended and the host shows its own screen. */
    void awaitEnd() throws Exception {
        await("the MIDlet has ended", () -> !bool("running") && current() != null && !(current() instanceof GameScreen));
    }

    static Displayable current() {
        // Null before the emulator has a MIDlet, so await can poll from the very start.
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    void key(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    void keyDown(int keyCode) {
        display().keyPressed(keyCode);
    }

    void keyUp(int keyCode) {
        display().keyReleased(keyCode);
    }

    void press(int x, int y) {
        display().pointerPressed(x, y);
    }

    void release(int x, int y) {
        display().pointerReleased(x, y);
    }

    void tap(int x, int y) {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
    }

    /** Another screen takes the display, as an incoming call does; then the host gives it back. */
    void leaveAndReturn() throws Exception {
        // Replacing the canvas with another screen hides it, as an incoming call does.
        display().setCurrent(new Form("call"));
        await("the game is hidden", () -> current() != game);
        // The host calls startApp on return, and EMidlet shows the same screen again.
        MIDletBridge.getMIDletAccess().startApp();
        await("the game shows again", () -> current() == game);
    }

    /** The records of the saved-progress store, none when it is absent. */
    static String saved() throws Exception {
        String[] names = MIDletBridge.getRecordStoreManager().listRecordStores();
        // listRecordStores gives null when no store exists at all.
        if (names == null || !Arrays.asList(names).contains("AnnaBond")) {
            return "";
        }
        RecordStore store = MIDletBridge.getRecordStoreManager().openRecordStore("AnnaBond", false);
        StringBuilder records = new StringBuilder();
        // Record ids start at 1; this reads ids 1 to the count, so it expects a store with no
        // deleted records.
        for (int i = 1; i <= store.getNumRecords(); i++) {
            // Records are joined by commas: level 2 and health 150 read "2,150".
            records.append(records.length() == 0 ? "" : ",").append(new String(store.getRecord(i)));
        }
        store.closeRecordStore();
        return records.toString();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        // Thirty seconds at most, polled every 5 ms.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Waits for the game loop to make that many passes. */
    void passes(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Any change of frameTick counts as a pass, whatever its step; each pass is awaited in
            // turn.
            int before = number("frameTick");
            await("the loop makes a pass", () -> number("frameTick") != before);
        }
    }

    /** Shows the obstacle in the middle lane under the crosshair, a second or more before it may jump lanes. */
    void obstacleUnderCrosshair() throws Exception {
        set("tick", 1);
        sprite("obstacleSprite").setPosition(300, 234);
        sprite("obstacleSprite").setVisible(true);
        sprite("crosshairSprite").setPosition(305, 250);
    }

    void awaitState(int state) throws Exception {
        await("screen state " + state, () -> state() == state);
    }

    int state() throws Exception {
        return number("screenState");
    }

    Object get(String field) throws Exception {
        return field(field).get(game);
    }

    void set(String field, Object value) throws Exception {
        field(field).set(game, value);
    }

    int number(String field) throws Exception {
        return (Integer) get(field);
    }

    boolean bool(String field) throws Exception {
        return (Boolean) get(field);
    }

    Sprite sprite(String field) throws Exception {
        return (Sprite) get(field);
    }

    Player music() throws Exception {
        return (Player) get("music");
    }

    private static Field field(String name) throws Exception {
        // Private fields are found by name, so a renamed field fails here with
        // NoSuchFieldException.
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

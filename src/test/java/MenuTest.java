/*
 * Drives the main menu through Host: each test starts the MIDlet, sends keys or taps screen
 * points, and polls the game's fields until the expected state or selection shows. Selections
 * follow Host's constants, with 6 for EXIT, and on a fresh start CONTINUE (1) is skipped.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MenuTest extends GameCase {

    @Test
    public void startShowsTheLogosAndSplashThenTheMenuOnStart() throws Exception {
        host = Host.start();
        List<Integer> shown = new ArrayList<Integer>();
        // Samples the state every 5 ms and records it only when it differs from the last one
        // recorded, so the list holds the order of distinct states up to the menu.
        while (!shown.contains(Host.MENU)) {
            int state = host.state();
            if (shown.isEmpty() || shown.get(shown.size() - 1) != state) {
                shown.add(state);
            }
            Thread.sleep(5);
        }
        assertEquals(Arrays.asList(8, 11, 9, Host.MENU), shown);
        // A fresh menu starts on START, whose selection value equals GAME_PLAY (2).
        assertEquals(Host.GAME_PLAY, host.number("menuSelection"));
        // CONTINUE is hidden: up from START wraps round to EXIT.
        host.key(Host.KEY_UP);
        Host.await("EXIT is selected", () -> host.number("menuSelection") == 6);
    }

    @Test
    public void keysAndArrowsMoveTheSelectionRoundAndTheCornerConfirms() throws Exception {
        host = Host.menu();
        // From START (2), four steps pass SOUND, HELP and ABOUT to land on EXIT (6).
        for (int i = 0; i < 4; i++) {
            host.key(Host.KEY_DOWN);
        }
        Host.await("EXIT is selected", () -> host.number("menuSelection") == 6);
        host.key(Host.KEY_DOWN);
        Host.await("down from EXIT wraps to START", () -> host.number("menuSelection") == 2);
        host.tap(320, 20);
        Host.await("the up arrow wraps to EXIT", () -> host.number("menuSelection") == 6);
        // From EXIT, the first down tap wraps to START and the second reaches SOUND (3), which the
        // corner tap then opens.
        host.tap(320, 340);
        host.tap(320, 340);
        Host.await("the down arrow selects SOUND", () -> host.number("menuSelection") == 3);
        host.tap(625, 345);
        host.awaitState(Host.SOUND);
    }

    @Test
    public void helpAndAboutGoBackToTheMenu() throws Exception {
        host = Host.menu();
        // Two steps from START reach HELP (4); fire, pound and the corner tap each go back to the
        // menu, and the selection is kept, since fire opens HELP again.
        host.key(Host.KEY_DOWN);
        host.key(Host.KEY_DOWN);
        host.key(Host.KEY_FIRE);
        host.awaitState(Host.HELP);
        host.key(Host.KEY_FIRE);
        host.awaitState(Host.MENU);
        host.key(Host.KEY_FIRE);
        host.awaitState(Host.HELP);
        host.key(javax.microedition.lcdui.Canvas.KEY_POUND);
        host.awaitState(Host.MENU);
        host.key(Host.KEY_DOWN);
        host.key(Host.KEY_FIRE);
        host.awaitState(Host.ABOUT);
        host.tap(625, 345);
        host.awaitState(Host.MENU);
    }

    @Test
    public void theSoundScreenStepsTheVolumeWithinFive() throws Exception {
        host = Host.menu();
        host.key(Host.KEY_DOWN);
        host.key(Host.KEY_FIRE);
        host.awaitState(Host.SOUND);
        // Whether the volume starts at its top or one below it, the right key cannot take it past
        // five, so two lefts end on three.
        host.key(Host.KEY_RIGHT);
        host.key(Host.KEY_LEFT);
        host.key(Host.KEY_LEFT);
        Host.await("the keys step the volume down from its top", () -> host.number("volumeLevel") == 3);
        host.tap(20, 180);
        Host.await("the left arrow steps it down", () -> host.number("volumeLevel") == 2);
        host.tap(620, 180);
        Host.await("the right arrow steps it up", () -> host.number("volumeLevel") == 3);
        host.key(Host.KEY_FIRE);
        host.awaitState(Host.MENU);
    }

    @Test
    public void exitEndsTheMidletAndSavesNothingOnLevelOne() throws Exception {
        host = Host.menu();
        // Up from START wraps to EXIT, and the empty store shows that quitting on level 1 writes
        // nothing.
        host.key(Host.KEY_UP);
        host.key(Host.KEY_FIRE);
        host.awaitEnd();
        assertEquals("", Host.saved());
    }
}

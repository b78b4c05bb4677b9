/*
 * Checks that leaving during play saves level and health to the record store, that CONTINUE
 * restores them, that the exit prompt either resumes and drops the save or exits and keeps it, and
 * that a store with a gap in its records is neither loaded nor deleted. Each case starts from
 * level 1 with level and savedHealth set by hand, and reads the store through Host.saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SavedProgressTest extends GameCase {

    // Plays level 2, having ended level 1 with 150 health.
    private void playLevelTwo() throws Exception {
        host = Host.play();
        // These two fields stand for having finished level 1 with 150 health; the save writes
        // their values.
        host.set("level", 2);
        host.set("savedHealth", 150);
    }

    // Starts again and continues the saved game.
    private void startAgainAndContinue() throws Exception {
        // Ending the MIDlet first makes the next start read the saved progress, which the menu
        // shows by offering CONTINUE one step up from START.
        host.close();
        host = Host.menu();
        host.key(Host.KEY_UP);
        Host.await("CONTINUE is offered", () -> host.number("menuSelection") == Host.CONTINUE);
        host.key(Host.KEY_FIRE);
        Host.await("the saved level plays", () -> host.state() == Host.GAME_PLAY && host.sprite("heroSprite") != null && !host.bool("stopped"));
    }

    @Test
    public void leavingDuringPlaySavesTheLevelAndHealthThatContinueRestores() throws Exception {
        playLevelTwo();
        host.leaveAndReturn();
        assertTrue(host.bool("exitPrompt"));
        // The host taking the display during play brings up the exit prompt and writes level then
        // health as two records.
        assertEquals("2,150", Host.saved());
        startAgainAndContinue();
        assertEquals(2, host.number("level"));
        assertEquals(150, host.number("health"));
        assertNotNull(host.sprite("enemyCarSprite"));
    }

    @Test
    public void continuedHealthIsWhatTheNextSaveWrites() throws Exception {
        playLevelTwo();
        host.leaveAndReturn();
        startAgainAndContinue();
        host.leaveAndReturn();
        // The continued game's health, 150, is what the next leave writes again.
        assertEquals("2,150", Host.saved());
    }

    @Test
    public void onTheExitPromptStarResumesAndDropsTheSaveWhilePoundExitsAndSaves() throws Exception {
        playLevelTwo();
        host.leaveAndReturn();
        host.key(Canvas.KEY_STAR);
        Host.await("play resumes", () -> !host.bool("exitPrompt") && !host.bool("stopped"));
        // Star on the prompt resumes play and deletes the save; pound then ends the MIDlet and
        // writes it anew.
        assertEquals("", Host.saved());
        host.leaveAndReturn();
        host.key(Canvas.KEY_POUND);
        host.awaitEnd();
        assertTrue(Host.saved().startsWith("2,150"));
    }

    @Test
    public void onTheExitPromptTheCornersResumeDroppingTheSaveAndExit() throws Exception {
        playLevelTwo();
        host.leaveAndReturn();
        host.tap(20, 345);
        Host.await("play resumes", () -> !host.bool("exitPrompt") && !host.bool("stopped"));
        assertEquals("", Host.saved());
        host.leaveAndReturn();
        host.tap(625, 345);
        host.awaitEnd();
        assertTrue(Host.saved().startsWith("2,150"));
    }

    @Test
    public void progressThatCannotBeReadInFullIsKeptAndNotOffered() throws Exception {
        host = Host.menu();
        host.close();
        RecordStore store = MIDletBridge.getRecordStoreManager().openRecordStore("AnnaBond", true);
        for (String record : new String[] {"2", "150", "3"}) {
            store.addRecord(record.getBytes(), 0, record.length());
        }
        // Deleting record 2 leaves ids 1 and 3, so the store can no longer be read in full by
        // consecutive ids.
        store.deleteRecord(2);
        store.closeRecordStore();
        host = Host.menu();
        // The game loads no records from it but leaves the store in place, so the test removes it
        // itself.
        assertTrue(((Vector) host.get("records")).isEmpty());
        assertTrue(Arrays.asList(MIDletBridge.getRecordStoreManager().listRecordStores()).contains("AnnaBond"));
        MIDletBridge.getRecordStoreManager().deleteRecordStore("AnnaBond");
    }
}

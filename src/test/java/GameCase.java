import org.junit.After;
import org.microemu.MIDletBridge;

/** A test of the game in the host: each ends its MIDlet and leaves no saved progress behind. */
abstract class GameCase {

    Host host;

    @After
    public void close() throws Exception {
        host.close();
        // Runs after close, so progress saved while the MIDlet ended is removed as well.
        MIDletBridge.getRecordStoreManager().deleteStores();
    }
}

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreHelper {


    // The RMS storage.
    private RecordStore store = null;

    public final void openStore(String storeName)
    {
        try
        {
            // Creates the store if absent; on failure store stays null, later writes and closing
            // fail silently inside their own catches, and a read throws to its caller.
            store = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e)
        {
        }
    }

    public final void closeStore()
    {
        try
        {
            store.closeRecordStore();
        } catch (Exception e)
        {
        }
    }

    public final void writeRecord(String str)
    {
        byte[] rec = str.getBytes();
        try
        {
            store.addRecord(rec, 0, rec.length);
        } catch (Exception e)
        {
        }
    }

    public final Vector readRecords() throws RecordStoreException
    {
        Vector records = new Vector();

        // Reused across records and only grown, e.g. a 12-byte record replaces it and smaller
        // ones then reuse it.
        byte[] recData = new byte[5];
        int len;

        // Assumes record IDs run 1..n without gaps; a deleted ID throws, and so does a store
        // that is not open, and the caller gets the failure rather than the records read so far.
        for (int i = 1; i <= store.getNumRecords(); i++)
        {
            if (store.getRecordSize(i) > recData.length)
                recData = new byte[store.getRecordSize(i)];
            len = store.getRecord(i, recData, 0);
            // Uses len, not the buffer length, so leftover bytes from a longer earlier record
            // are not included.
            String str = new String(recData, 0, len);
            records.addElement(str);
            System.out.println("Record " + i + " : " + str);
        }

        return records;
    }

    public static void deleteStore(String storeName)
    {
        // Returns null when the application has no stores, so deletion is skipped then.
        String storeNames[] = RecordStore.listRecordStores();

        // If any record store is present, delete the named one.
        if (storeNames != null)
        {
            try
            {
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception e)
            {
            }
        }
    }


}

/*
 * Maps a storage type name, matched without regard to case, to a data store class and builds it
 * through its no-argument constructor by reflection.
 */
package net.tortanor.animatedmotd.core.data.store;

import net.tortanor.animatedmotd.core.ReflectionUtil;
import net.tortanor.animatedmotd.storage.DataStore;
import net.tortanor.animatedmotd.storage.FileDataStore;
import net.tortanor.animatedmotd.storage.NullPlayerStore;
import net.tortanor.animatedmotd.storage.SqlPlayerStore;

public final class DataStoreFactory {

    private DataStoreFactory() {
    }

    /**
     * @param type file, sql or none
     */
    public static DataStore create(String type) {
        Class<? extends DataStore> store;
        // Any type other than file or sql falls through to the null store, null included, because
        // equalsIgnoreCase on a literal returns false for null.
        if ("file".equalsIgnoreCase(type))
            store = FileDataStore.class;
        else if ("sql".equalsIgnoreCase(type))
            store = SqlPlayerStore.class;
        else
            store = NullPlayerStore.class;
        return ReflectionUtil.newInstance(ReflectionUtil.getConstructor(store, true, new Class[0]));
    }
}

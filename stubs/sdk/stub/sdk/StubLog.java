// Stand-in support: not any vendor's code; a shared record of what reaches the SDK stand-ins,
// so a run's log and a test can both see it.
package stub.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class StubLog {
    private static final List<String> ENTRIES = new ArrayList<>();

    private StubLog() {
    }

    /**
     * Logs under the SDK's tag and keeps one entry: the call, then each argument after a space,
     * e.g. "AppLog.onEventV3 purchase {...}".
     */
    public static synchronized void add(String tag, String call, Object... args) {
        StringBuilder sb = new StringBuilder(call);
        if (args != null) {
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
        }
        String entry = sb.toString();
        Log.i(tag, entry);
        ENTRIES.add(entry);
    }

    public static synchronized void clear() {
        ENTRIES.clear();
    }

    /** A copy of the entries so far, oldest first. */
    public static synchronized List<String> entries() {
        return new ArrayList<>(ENTRIES);
    }
}

/*
 * Stand-in for the OpenInstall attribution SDK, which no registry serves, under the class and
 * member names its callers use: nothing is reported and no install data is fetched, so an
 * install listener is never called.
 */
package b.e.a.d;

import com.fm.openinstall.model.AppData;

/** Install listener. */
public abstract class a {
    /** Receives the install data. */
    public abstract void b(AppData data);
}

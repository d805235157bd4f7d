/*
 * When run, passes the stored result code and payload to the callback it reads from the given
 * object's field at that moment, not at construction.
 */
package app.tasks;

import java.io.Serializable;

public final class InstallerResultTask implements Runnable {

    public final androidx.profileinstaller.b_2 installer;
    public final int resultCode;
    public final Object data;

    public InstallerResultTask(final androidx.profileinstaller.b_2 installer, final int resultCode, final Serializable data) {
        this.installer = installer;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void run() {
        androidx.profileinstaller.c_2.c_3 callback = installer.b;
        int code = resultCode;
        // This cast cannot fail, since the constructor only accepts a Serializable.
        Serializable payload = (Serializable) data;
        callback.a(code, payload);
    }
}

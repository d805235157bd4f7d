/*
 * Runs one of several tasks, chosen by kind, on a single payload object that run() casts to the
 * type that kind expects. Kind 0 pushes a fresh network snapshot from a NetworkStateStreamHandler
 * into its event sink. Kind 1 builds emoji font metadata and passes either it or the failure to a
 * callback, under a lock. Kind 3 dispatches lifecycle pause and stop events, and kind 5 collapses
 * a toolbar's expanded action view. Kinds 2, 4 and the default each make one call on the payload,
 * and a payload of the wrong type for its kind fails with a ClassCastException.
 */
package app.network;

import B.m_2;

import android.graphics.Typeface;
import android.os.Trace;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.g_2;
import androidx.emoji2.text.h_2;
import androidx.fragment.app.f_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.v_2;

import io.flutter.plugin.platform.PlatformViewsController;

import java.nio.MappedByteBuffer;

import n.c0_2;

public final class DispatchTask implements Runnable {
    // Selects which task run() performs on the payload.
    public final int kind;
    public final Object payload;

    public DispatchTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // The stream handler's onAvailable posts this case to its main-looper handler,
                    // so the sink is called on the main thread; the sink is not null-checked here,
                    // so onListen must have set it first.
                    NetworkStateStreamHandler networkStateStreamHandler = (NetworkStateStreamHandler) this.payload;
                    networkStateStreamHandler.eventSink.success(networkStateStreamHandler.monitor.snapshot());
                    return;
                }
            case 1:
                {
                    // Loads the emoji font and passes the resulting metadata to the waiting callback.
                    g_2.b_2 loader = (g_2.b_2) this.payload;
                    // If no callback is registered in h, the load is skipped; the check holds
                    // loader.d, the same lock used later when the result is delivered.
                    synchronized (loader.d) {
                        if (loader.h == null) {
                            return;
                        }
                    }
                    try {
                        m_2 fontInfo = loader.d();
                        int resultCode = fontInfo.e;
                        if (resultCode == 2) {
                            synchronized (loader.d) {}
                        }
                        // Any nonzero code, 2 included, is thrown here and caught by the outer
                        // catch, so it reaches the callback's failure method instead of escaping
                        // run().
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        h_2 metadataRepo;
                        try {
                            // Two trace sections are opened, this one and one around the
                            // repository; each catch ends its own section before rethrowing, so
                            // the sections stay balanced when something fails.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            m_2[] fonts = {fontInfo};
                            Typeface typeface = x.e_2.a.b(loader.a, fonts, 0);
                            MappedByteBuffer buffer = x.m_2.e(loader.a, fontInfo.a);
                            // The repository needs both the typeface and the mapped buffer, so
                            // either being null counts as a failure.
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadataRepo = new h_2(typeface, B1.a_2.p(buffer));
                            } catch (Throwable th) {
                                Trace.endSection();
                                throw th;
                            }
                            Trace.endSection();
                        } catch (Throwable th2) {
                            Trace.endSection();
                            throw th2;
                        }
                        Trace.endSection();
                        // The callback is read again under the lock because it may have been
                        // cleared since the first check; loader.b() runs after delivery on both
                        // the success and the failure path.
                        synchronized (loader.d) {
                            androidx.emoji2.text.d_2.h_2 callback = loader.h;
                            if (callback != null) {
                                callback.b(metadataRepo);
                            }
                        }
                        loader.b();
                    } catch (Throwable th3) {
                        synchronized (loader.d) {
                            androidx.emoji2.text.d_2.h_2 callback = loader.h;
                            if (callback != null) {
                                callback.a(th3);
                            }
                        }
                        loader.b();
                    }
                    return;
                }
            case 2:
                f_2.a((f_2) this.payload);
                return;
            case 3:
                {
                    v_2 processOwner = (v_2) this.payload;
                    // ON_PAUSE is sent only when c is zero, and ON_STOP only when b is zero and d
                    // is set; a zero c with a nonzero b therefore gives a pause without a stop,
                    // and e records that a stop was sent.
                    int resumedCount = processOwner.c;
                    o_2 registry = processOwner.g;
                    if (resumedCount == 0) {
                        processOwner.d = true;
                        registry.f(androidx.lifecycle.j_2.a_2.ON_PAUSE);
                    }
                    if (processOwner.b == 0 && processOwner.d) {
                        registry.f(androidx.lifecycle.j_2.a_2.ON_STOP);
                        processOwner.e = true;
                        return;
                    }
                    return;
                }
            case 4:
                PlatformViewsController.c((PlatformViewsController) this.payload);
                return;
            case 5:
                {
                    Toolbar.f_2 presenter = ((Toolbar) this.payload).M;
                    // Nothing happens when the toolbar has no presenter in M or the presenter has
                    // no expanded item.
                    androidx.appcompat.view.menu.h_2 expandedItem = presenter == null ? null : presenter.c;
                    if (expandedItem != null) {
                        expandedItem.collapseActionView();
                        return;
                    }
                    return;
                }
            default:
                ((c0_2) this.payload).a();
                return;
        }
    }
}

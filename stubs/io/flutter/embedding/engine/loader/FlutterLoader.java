// Stand-in for Flutter's FlutterLoader (the engine; not served): only the members this project calls.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.os.Handler;

public class FlutterLoader {
    // The engine arguments it was initialized with; null before.
    public String[] a;

    // Ends the async initialization: keeps the arguments, then posts the callback to the handler.
    public static void b(FlutterLoader loader, Context context, String[] args, Handler handler, Runnable callback) {
        loader.a = args;
        handler.post(callback);
    }
}

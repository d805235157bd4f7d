package app.plugin;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ActivityResultHandler implements PluginRegistry.ActivityResultListener{
    public final MethodChannel.Result result;
    public final Ref.ObjectRef listener;
    public final ActivityBindingHolder owner;

    public ActivityResultHandler(MethodChannel.Result result, Ref.ObjectRef listener, ActivityBindingHolder owner) {
        this.result = result;
        this.listener = listener;
        this.owner = owner;
    }

    /**
     * Reports whether request 0 came back with RESULT_OK, then unregisters the stored listener.
     */
    @Override
    public final boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        MethodChannel.Result result = this.result;
        Ref.ObjectRef listener = this.listener;
        ActivityBindingHolder owner = this.owner;
        // The reply is sent before the listener is removed, so it goes out even if the removal
        // below throws. Any other request code or result gives false.
        result.success(requestCode == 0 && resultCode == Activity.RESULT_OK);
        // Removing the stored listener stops a later activity result from replying to the same
        // Result again. A null value skips the removal.
        PluginRegistry.ActivityResultListener registered = (PluginRegistry.ActivityResultListener)listener.element;
        if (registered != null) {
            ActivityPluginBinding binding = owner.binding;
            if (binding == null) {
                // This is reached only when the binding was never set. The throw after it only
                // ends this path.
                Intrinsics.throwUninitializedPropertyAccessException("activityBinding");
                throw null;
            }

            binding.removeActivityResultListener(registered);
        }

        // Returning true marks every result as handled, whatever its request code.
        return true;
    }
}

package app.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;

/**
 * Plugin that registers the "vpn/state" event channel and keeps the activity binding, through which
 * activity-result listeners are added and removed.
 */
public final class ActivityBindingHolder implements FlutterPlugin, ActivityAware {
    public ActivityPluginBinding binding;

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding pluginBinding) {
        new EventChannel(pluginBinding.getBinaryMessenger(), "vpn/state").setStreamHandler(new EventSinkHolder());
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding activityBinding) {
        this.binding = activityBinding;
    }
}

/*
 * Runs the app's task runnables directly on the test thread under Robolectric, each with a kind
 * number, and checks what each kind does. The cases are emoji font loading through a fake font
 * provider, lifecycle dispatch, the profile-install delay, locale sync from stored tags, activity
 * recreation, fragment, toolbar and menu hooks, and content commits to views. Each test builds the
 * objects a kind needs, runs the runnable, and drains the main looper wherever a kind posts work
 * there.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocaleManager;
import android.app.SharedElementCallback;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.util.ArrayMap;
import android.view.*;
import android.view.inputmethod.InputContentInfo;
import android.widget.FrameLayout;

import J.InputContentInfoCompat;
import J.InputContentInfoCompat.InputContentInfoCompatImpl;
import androidx.activity.i_2;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.emoji2.text.d_2;
import androidx.emoji2.text.h_2;
import androidx.fragment.app.N_2;
import androidx.fragment.app.d_2.a_2;
import androidx.fragment.app.d_2.g_2;
import androidx.fragment.app.f_2;
import androidx.lifecycle.j_2;
import androidx.lifecycle.v_2;
import app.compat.CompatDelegate;
import app.fonts.FontResources;
import app.vpn.*;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.platform.PlatformViewsController;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import menu.MenuCloser;
import n.c0_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryTasksTest {
    /**
     * Robolectric's application context, used for preferences, the package manager, system
     * services and views.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    // The device's emoji font provider: one font, the test's file.
    public static class FontProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; resultCode sets the second
         * column of every returned row, and queries counts the calls.
         */
        static volatile int resultCode, queries;
        static File font;

        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            queries++;
            MatrixCursor cursor = new MatrixCursor(cols);
            // Each query returns one row holding a fixed first value and resultCode, so the
            // caller's projection must have exactly two columns or addRow throws.
            cursor.addRow(new Object[] {7, resultCode});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            // Every open, whatever the URI, returns the same temp file read-only.
            return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    public static class MenuActivity extends i_2 {
        int menus;

        @Override public boolean onCreateOptionsMenu(Menu menu) { menus++; return true; }
    }

    // Runs TaskRunnable kind 1; returns what the callback got once the executor has ended.
    private Object loadEmoji() throws Exception {
        Object[] got = new Object[1];
        // awaitTermination can only return true after a shutdown, so the assertion below also
        // checks that the task shuts the executor down once it is done; the 5-second bound keeps a
        // hang from stalling the test.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Whichever callback method runs, its outcome lands in got[0]: the error's message or the
        // loaded value.
        new TaskRunnable(new EmojiCompatInitializer.c_2(ctx), new d_2.h_2() {
            @Override public void a(Throwable error) { got[0] = error.getMessage(); }
            @Override public void b(h_2 metadata) { got[0] = metadata; }
        }, executor, 1).run();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        return got[0];
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emojiFontLoad() throws Exception {
        assertEquals("EmojiCompat font provider not available on this device.", loadEmoji());

        ProviderInfo provider = new ProviderInfo();
        provider.authority = "fonts.test";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = provider;
        // Makes the font-loading intent resolve to authority fonts.test, which the next line backs
        // with FontProvider.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
        Robolectric.setupContentProvider(FontProvider.class, "fonts.test");
        FontProvider.font = File.createTempFile("emoji", ".ttf");
        // Three known bytes let the test compare the mapped contents exactly.
        Files.write(FontProvider.font.toPath(), new byte[] {1, 2, 3});
        FontProvider.resultCode = 0;
        Object loaded = loadEmoji();
        assertTrue("" + loaded, loaded instanceof h_2);
        h_2 metadata = (h_2) loaded;
        assertNotNull(metadata.a);
        // The buffer reached through the loaded value must hold exactly the file's three bytes,
        // which shows the file was read unchanged.
        byte[] mapped = new byte[metadata.b.a.remaining()];
        metadata.b.a.get(mapped);
        assertArrayEquals(new byte[] {1, 2, 3}, mapped);

        // A non-zero result code fails the load and puts the code in the message, here (1).
        FontProvider.resultCode = 1;
        assertEquals("fetchFonts result is not OK. (1)", loadEmoji());

        // No callback waiting: the font is not even asked for.
        int queries = FontProvider.queries;
        // The count is compared before and after instead of being reset, because
        // FontProvider.queries is static and grows across the earlier loads.
        new app.network.DispatchTask(1, androidx.emoji2.text.a_2.a(ctx).a).run();
        assertEquals(queries, FontProvider.queries);
    }

    @Test
    public void processLifecycleSendsStopOnlyAfterPause() {
        v_2 owner = new v_2();
        // The same kind 3 run is made with owner.c at 1 and then at 0. Only the run at 0 records
        // events, ON_PAUSE before ON_STOP, and sets both d and e.
        owner.c = 1;
        new app.network.DispatchTask(3, owner).run();
        assertTrue(owner.g.a.isEmpty());

        owner.c = 0;
        new app.network.DispatchTask(3, owner).run();
        assertEquals(Arrays.asList(j_2.a_2.ON_PAUSE, j_2.a_2.ON_STOP), owner.g.a);
        assertTrue(owner.d && owner.e);
    }

    @Test
    public void profileInstallReportsAfterFiveToSixSeconds() throws Exception {
        // Kind 0 with a context posts a delayed task to the main looper rather than running the
        // work at once.
        new DispatchTask(null, 0, ctx).run();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Scheduled time minus now gives the delay; any value from 5000 up to 5999 ms passes, for
        // example 5,400.
        long delay = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("delay " + delay, delay >= 5000 && delay < 6000);

        // Advancing the clock by exactly that delay runs the posted task, whose log then appears
        // later; the loop polls up to 500 times at 10 ms, five seconds in all.
        main.idleFor(Duration.ofMillis(delay));
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("ProfileInstaller").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Only the start of the first ProfileInstaller log is checked, including the
        // FileNotFoundException it names.
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").get(0).msg.startsWith("result 6: java.io.FileNotFoundException"));
    }

    @Test
    public void localeSyncSetsStoredTagsOnce() {
        // commit writes synchronously, so the tags are stored before the task reads them.
        ctx.getSharedPreferences("app_locales", 0).edit().putString("locales", "fr-FR").commit();
        CompatDelegate delegate = new CompatDelegate(ctx);
        // The local variable keeps the delegate reachable, so the weak reference in the static
        // list stays set during the runs.
        CompatDelegate.activeDelegates.add(new WeakReference<>(delegate));
        LocaleManager locales = ctx.getSystemService(LocaleManager.class);
        // localesSynced is static, so it is reset before each run to make the assertion reflect
        // this run alone.
        CompatDelegate.localesSynced = false;
        new LocaleSyncTask(ctx, 1).run();
        assertEquals("fr-FR", locales.getApplicationLocales().toLanguageTags());
        assertTrue(CompatDelegate.localesSynced);

        // After the platform list and the flag are cleared, a second run leaves the list empty yet
        // still marks the sync as done, so the stored tags are applied only once.
        locales.setApplicationLocales(LocaleList.getEmptyLocaleList());
        CompatDelegate.localesSynced = false;
        new LocaleSyncTask(ctx, 1).run();
        assertTrue(locales.getApplicationLocales().isEmpty());
        assertTrue(CompatDelegate.localesSynced);
        // The static list is cleared so the registration does not carry into other tests.
        CompatDelegate.activeDelegates.clear();
    }

    @Test
    public void recreateSkipsFinishingActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        // With a live activity, kind 9 leads the controller to hold a new instance once the main
        // looper runs; after finish(), the same instance remains.
        new MultiTaskRunnable(9, first).run();
        idleMain();
        Activity second = controller.get();
        assertNotSame(first, second);

        second.finish();
        new MultiTaskRunnable(9, second).run();
        idleMain();
        assertSame(second, controller.get());
    }

    @Test
    public void fragmentToolbarMenuAndActivityHooks() {
        androidx.fragment.app.d_2 controller = new androidx.fragment.app.d_2();
        f_2 in = new f_2();
        f_2 out = new f_2();
        N_2.b_2 op = new N_2.b_2(in);
        // Kind 1 must leave op as the only entry of controller.b; after op is also put in c, kind
        // 3 must empty both lists.
        new DispatchTask(controller, 1, op).run();
        assertEquals(Arrays.asList(op), controller.b);
        controller.c.add(op);
        new DispatchTask(controller, 3, op).run();
        assertTrue(controller.b.isEmpty() && controller.c.isEmpty());

        g_2 effect = new g_2();
        effect.a = op;
        a_2 animation = new a_2(effect);
        new DispatchTask(op, 2, effect).run();
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(ctx);
        View view = new View(ctx);
        parent.addView(view);
        activity.setContentView(parent);
        // After the two runs, op.d must hold effect and then animation, in that order.
        new TaskRunnable(parent, view, animation, 2).run();
        assertEquals(Arrays.asList(effect, animation), op.d);

        // On a pop the outgoing fragment's callback hears of the shared elements.
        List<String> told = new ArrayList<>();
        out.b = new SharedElementCallback() {
            @Override public void onSharedElementEnd(List<String> names, List<View> views, List<View> shots) {
                told.addAll(names);
            }
        };
        effect.o = true;
        effect.n = new ArrayMap<>();
        effect.n.put("hero", view);
        new TaskRunnable(op, new N_2.c_2(out), effect, 3).run();
        assertEquals(Arrays.asList("hero"), told);

        // Kind 6 makes the listed view INVISIBLE at once; the looper is drained before the view is
        // laid out.
        new MultiTaskRunnable(6, new ArrayList<>(Arrays.asList(view))).run();
        assertEquals(View.INVISIBLE, view.getVisibility());
        idleMain();
        view.layout(10, 20, 40, 60);
        int[] at = new int[2];
        parent.getLocationOnScreen(at);
        Rect bounds = new Rect();
        // Kind 1 fills bounds in screen coordinates, so subtracting the parent's screen offset
        // gives back the layout box (10, 20, 40, 60).
        new CallbackRunnable(null, view, bounds, 1).run();
        bounds.offset(-at[0], -at[1]);
        assertEquals(new Rect(10, 20, 40, 60), bounds);

        PlatformViewsController platformViews = new PlatformViewsController();
        platformViews.a.add(view);
        // Kind 4 must detach the view held in platformViews.a, leaving parent with no children.
        new app.network.DispatchTask(4, platformViews).run();
        assertEquals(0, parent.getChildCount());
        in.c = true;
        new app.network.DispatchTask(2, in).run();
        assertFalse(in.c);

        Toolbar toolbar = new Toolbar();
        toolbar.M = new Toolbar.f_2();
        toolbar.M.c = new androidx.appcompat.view.menu.h_2();
        toolbar.M.c.a = true;
        // Kind 5 must clear toolbar.M.c.a, and MultiTaskRunnable kind 7 must set toolbar.a.
        new app.network.DispatchTask(5, toolbar).run();
        assertFalse(toolbar.M.c.a);
        new MultiTaskRunnable(7, toolbar).run();
        assertTrue(toolbar.a);

        int[] calls = new int[1];
        new app.network.DispatchTask(6, (c0_2) () -> calls[0]++).run();
        new MultiTaskRunnable(8, (MenuCloser) all -> calls[0] += all ? 100 : 10).run();
        i_2.j_2 pending = new i_2.j_2();
        pending.c = () -> calls[0]++;
        new MultiTaskRunnable(4, pending).run();
        new MultiTaskRunnable(4, pending).run();
        // 12 = 1 from kind 6, plus 10 from the closer (so its flag arrives false, not true), plus
        // 1 from the first kind 4 run; the second kind 4 run on the same pending object adds
        // nothing.
        assertEquals(12, calls[0]);

        int menus = activity.menus;
        // Kind 3 leads to one more onCreateOptionsMenu call once the main looper runs; kind 5 ends
        // with the activity reporting itself fully drawn.
        new MultiTaskRunnable(3, activity).run();
        idleMain();
        assertEquals(menus + 1, activity.menus);
        new MultiTaskRunnable(5, new androidx.activity.j_2(activity)).run();
        assertTrue(shadowOf(activity).getReportFullyDrawn());

        FlutterLoader loader = new FlutterLoader();
        String[] args = {"--trace"};
        // The args array is stored in loader.a at once as the same instance, while the runnable is
        // posted to the main-looper handler, so calls reaches 13 only after idling.
        new CiscoConnectTask(loader, ctx, args, new Handler(Looper.getMainLooper()), (Runnable) () -> calls[0]++, 1).run();
        assertSame(args, loader.a);
        idleMain();
        assertEquals(13, calls[0]);

        Typeface[] got = new Typeface[1];
        // Kind 4 passes the typeface instance unchanged to the FontCallback.
        new DispatchTask((FontResources.FontCallback) typeface -> got[0] = typeface, 4, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, got[0]);
    }

    @Test
    public void commitContentOffersContentToView() {
        Uri uri = Uri.parse("content://images/1");
        InputContentInfoCompat content = new InputContentInfoCompat(new InputContentInfoCompatImpl(
                new InputContentInfo(uri, new ClipDescription("image", new String[] {"image/png"}))));
        List<ContentInfo> offered = new ArrayList<>();
        View taker = new View(ctx);
        // Returning null from the listener tells the view the whole payload was taken, with
        // nothing left over.
        taker.setOnReceiveContentListener(new String[] {"image/*"}, (v, payload) -> offered.add(payload) ? null : payload);
        assertTrue(new VpnMethodHandler2(taker, 0).commitContent(content, 1, null));
        assertEquals(uri, offered.get(0).getClip().getItemAt(0).getUri());
        assertFalse(new VpnMethodHandler2(new View(ctx), 0).commitContent(content, 1, null));

        // An implementation whose a() throws SecurityException makes commitContent answer false
        // without offering anything, so the offered list stays at one entry.
        InputContentInfoCompat refused = new InputContentInfoCompat(new InputContentInfoCompatImpl(null) {
            @Override public void a() { throw new SecurityException(); }
        });
        assertFalse(new VpnMethodHandler2(taker, 0).commitContent(refused, 1, null));
        assertEquals(1, offered.size());
    }
}

// Stand-in for androidx.core's ContentInfoCompat (not served): only the members this project calls.
package E;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoCompat {
    // The platform's content from API 31; below it, the clip and source alone.
    public final ContentInfo a;
    public final ClipData b;
    public final int c;

    ContentInfoCompat(ContentInfo platform, ClipData clip, int source) {
        this.a = platform;
        this.b = clip;
        this.c = source;
    }

    public interface BuilderCompat {
        ContentInfoCompat a();

        void b(Bundle extras);

        void c(Uri linkUri);
    }

    // Builds on the platform's ContentInfo.Builder (API 31+).
    public static final class BuilderCompat31Impl implements BuilderCompat {
        private final ContentInfo.Builder builder;

        public BuilderCompat31Impl(ClipData clip, int source) {
            this.builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public ContentInfoCompat a() {
            ContentInfo info = builder.build();
            return new ContentInfoCompat(info, info.getClip(), info.getSource());
        }

        @Override
        public void b(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public void c(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }
    }

    // Below API 31 only the clip and source are kept.
    public static final class BuilderCompatImpl implements BuilderCompat {
        public ClipData a;
        public int b;

        @Override
        public ContentInfoCompat a() {
            return new ContentInfoCompat(null, a, b);
        }

        @Override
        public void b(Bundle extras) {
        }

        @Override
        public void c(Uri linkUri) {
        }
    }
}

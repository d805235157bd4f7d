// Stand-in for androidx.emoji2's flatbuffer metadata list (not served): only the members this project calls.
package B1;

import java.nio.ByteBuffer;

public class a_2 {
    // The font's bytes the metadata is read from.
    public final ByteBuffer a;

    private a_2(ByteBuffer buffer) {
        this.a = buffer;
    }

    public static a_2 p(ByteBuffer buffer) {
        return new a_2(buffer.duplicate());
    }
}

/*
 * Implements aa by forwarding each callback to a static method of r and ignoring the ids, action,
 * text and arguments passed in. The t and r given to the constructor are only stored in fields.
 */
package android.support.v4.view.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

final class u implements aa {
    final t b;
    final r a;

    u(t outer, r provider) {
        this.b = outer;
        this.a = provider;
    }

    @Override
    public final boolean a(int virtualViewId, int action, Bundle arguments) {
        return r.c();
    }

    @Override
    public final List<Object> a(String text, int virtualViewId) {
        r.d();
        List<Object> result = new ArrayList<>();
        List source = null;
        // A null source counts as zero elements, so the loop adds nothing and the list comes back
        // empty.
        int count = source == null ? 0 : source.size();

        for(int index = 0; index < count; ++index) {
            result.add(((f) source.get(index)).a());
        }

        return result;
    }

    @Override
    public final Object a(int virtualViewId) {
        r.b();
        return null;
    }
}
